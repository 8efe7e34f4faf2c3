/*
 * Traffic port with TestCenter defaults: each new stream gets a 10% rate and 128–256 byte frames,
 * and a reset forces priority scheduling, percentage rates and burst size 1. Before the port is
 * loaded, the first stream's transmit mode sets the port's duration mode. In single-burst mode the
 * port sends calcTotalBursts() bursts of one frame each. Receive counters from all source ports
 * are summed per stream id into a counters group, which becomes the test-against object.
 */
package jsystem.sysobj.testcenter;

import java.util.HashMap;

import jsystem.sysobj.traffic.CountersGroup;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.L23TrafficPortNew;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.counters.PacketStreamCounters;
import jsystem.sysobj.traffic.customer.CustomerTrafficPort;

public class TestCenterPort extends CustomerTrafficPort {

	private int mtu = 1500;
	private boolean enforceMtuOnRx = false;

	@Override
	public void resetSw() throws TrafficException {
		super.resetSw();
		setSchedulingMode(L23TrafficPort.SchedulingMode.PRIORITY_BASED);
		setRateUnits(PacketStream.EnumStreamRate.STREAM_RATE_PERCENTAGE);
		setBurstSize(1);
	}

	@Override
	public int addStream(String name) {
		// The stream is placed at slot streamCounter with id slot+1 before the base call, and the
		// returned index is then used to apply the rate and size defaults.
		ps[streamCounter] = new TestCenterPacketStream(this, streamCounter + 1);
		int newStream = super.addStream(name);
		ps[newStream].setRatePercentage(10);
		ps[newStream].setMinSize(128);
		ps[newStream].setMaxSize(256);
		return newStream;
	}

	@Override
	public void HTLoadPort() throws Exception {
		if (getStreamCounter() > 0) {
			// Only the first stream decides the port's mode, and the other streams are not
			// checked; with no streams the mode is left as it was.
			if (ps[0].getTransmitMode() == PacketStream.EnumStreamMode.CONTINUOUS_PACKET_MODE) {
				setDurationMode(L23TrafficPort.DurationMode.CONTINUOUS);

			} else if (ps[0].getTransmitMode() == PacketStream.EnumStreamMode.SINGLE_BURST_MODE) {
				setDurationMode(L23TrafficPort.DurationMode.BURSTS);
				setBursts(calcTotalBursts());
				setBurstSize(1);
			} else {
				// Transmit modes other than continuous and single burst stop the load here, before
				// super.HTLoadPort runs.
				throw new TrafficException("Transmit mode " + ps[0].getTransmitMode() + " is not supported for STC");
			}
		}
		super.HTLoadPort();
	}

	@Override
	public void loadStreams() throws Exception {
		super.loadStreams();
		// In manual scheduling, each stream is bound to its flow by its own id only after the base
		// has loaded the streams.
		if (getSchedulingMode() == L23TrafficPort.SchedulingMode.MANUAL_BASED) {
			for (PacketStream stream : getStreams()) {
				getTraffic().manualStreamSetFlow(stream, getHub(), getSlot(), getPort(), stream.getId());
			}
		}
	}

	public long calcTotalBursts() throws Exception {
		long totalBursts = 0;
		for (PacketStream stream : getStreams()) {
			if (stream.isEnable()) {
				// Example: enabled streams with burst size 1 × 5 bursts and 2 × 3 bursts give 5 +
				// 6 = 11; disabled streams add nothing.
				totalBursts += stream.getBurstSize() * stream.getBursts();
			}
		}
		return totalBursts;
	}

	public void getStreamsCounters(int startCounterIndex, int stopCounterIndex, boolean toReport) throws Exception {
		HashMap<Integer, PacketStreamCounters> counters = new HashMap<>();
		int highestStreamId = 0;
		for (L23TrafficPortNew sp : sourcePort) {
			if (sp == null) {
				continue;
			}
			for (PacketStream ps : sp.getStreams()) {
				if (ps != null) {
					// The first stream seen with an id creates its entry, and streams with the
					// same id on other source ports are added into it, so their four receive
					// counters are summed.
					if (counters.get(ps.getId()) == null) {
						counters.put(ps.getId(), new PacketStreamCounters(getTraffic(), ps));
						highestStreamId = ps.getId() > highestStreamId ? ps.getId() : highestStreamId;
					}
					counters.get(ps.getId()).add(PacketStreamCounters.PacketStreamCounterType.RxFrameCount,
							ps.getCounters().get(PacketStreamCounters.PacketStreamCounterType.RxFrameCount));
					counters.get(ps.getId()).add(PacketStreamCounters.PacketStreamCounterType.RxByteCount,
							ps.getCounters().get(PacketStreamCounters.PacketStreamCounterType.RxByteCount));
					counters.get(ps.getId()).add(PacketStreamCounters.PacketStreamCounterType.RxFrameRate,
							ps.getCounters().get(PacketStreamCounters.PacketStreamCounterType.RxFrameRate));
					counters.get(ps.getId()).add(PacketStreamCounters.PacketStreamCounterType.RxByteRate,
							ps.getCounters().get(PacketStreamCounters.PacketStreamCounterType.RxByteRate));
				}
			}
		}
		// The group is sized by the highest id, and id s is stored at index s-1, so ids are taken
		// to start at 1; with no streams the size is 0.
		streamCountersGroup = new CountersGroup(highestStreamId);
		for (int s : counters.keySet()) {
			getFlowCounters(counters.get(s), streamCountersGroup, s - 1, toReport);
		}
		this.setTestAgainstObject(streamCountersGroup);
	}

	public void setTrigger(int filter, int offset, int[] range) throws Exception {
		// The one range serves as both the start and the end of the range.
		setTrigger(filter, offset, range, range);
	}

	public void setTrigger(int filter, int offset, int[] startRange, int[] endRange) throws Exception {
		// The default mask is two 0xFF bytes.
		setTrigger(filter, offset, startRange, endRange, new int[] { 0xFF, 0xFF });
	}

	public void setTrigger(int filter, int offset, int[] startRange, int[] endRange, int[] mask) throws Exception {
		getTraffic().HTSetFilter(hub, slot, port, filter, offset, startRange, endRange, mask);
	}

	@Override
	public TestCenterTraffic getTraffic() {
		return (TestCenterTraffic) super.getTraffic();
	}

	public int getMtu() {
		return mtu;
	}

	public void setMtu(int mtu) {
		this.mtu = mtu;
	}

	public boolean isEnforceMtuOnRx() {
		return enforceMtuOnRx;
	}

	public void setEnforceMtuOnRx(boolean enforceMtuOnRx) {
		this.enforceMtuOnRx = enforceMtuOnRx;
	}
}
