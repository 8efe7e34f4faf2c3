/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.traffic.counters.PacketStreamCounters;
import jsystem.sysobj.traffic.counters.TrafficPortCounters;

/**
 * A layer 2/3 port with its packet streams (ids 1-based, slot id - 1), loading them into the
 * traffic driver, and the counters read back for it: its own port counters, the ports its
 * received frames came from, and the per-flow counters group.
 */
public class L23TrafficPortNew extends L23TrafficPort {
	public static final int MAX_STREAMS = 256;

	protected PacketStream[] ps = new PacketStream[MAX_STREAMS];
	protected int streamCounter;
	/** The ports whose streams this port received, as the driver last read them. */
	protected ArrayList<L23TrafficPortNew> sourcePort = new ArrayList<L23TrafficPortNew>();
	/** Per-flow counters, slot = stream id - 1. */
	protected CountersGroup streamCountersGroup;
	private HashMap<TrafficPortCounters.TrafficPortCounterType, Double> portCounters = new HashMap<TrafficPortCounters.TrafficPortCounterType, Double>();
	private Object testAgainstObject;

	/**
	 * Forgets the streams and everything read for the port.
	 */
	@Override
	public void resetSw() throws TrafficException {
		super.resetSw();
		ps = new PacketStream[MAX_STREAMS];
		streamCounter = 0;
		sourcePort.clear();
		streamCountersGroup = null;
		portCounters.clear();
		testAgainstObject = null;
	}

	/**
	 * Adds a stream named name in the next slot (an extending port may have filled the slot with
	 * its own stream first) and returns the slot index; the stream's id is index + 1.
	 */
	public int addStream(String name) {
		if (ps[streamCounter] == null) {
			ps[streamCounter] = new PacketStream(this, streamCounter + 1);
		}
		ps[streamCounter].setName(name);
		return streamCounter++;
	}

	public ArrayList<PacketStream> getStreams() {
		ArrayList<PacketStream> streams = new ArrayList<PacketStream>();
		for (int s = 0; s < streamCounter; s++) {
			streams.add(ps[s]);
		}
		return streams;
	}

	/**
	 * @param index slot index, id - 1
	 */
	public PacketStream getStream(int index) {
		return ps[index];
	}

	public int getStreamCounter() {
		return streamCounter;
	}

	/**
	 * Sends the port's phy and generator settings, then its streams, to the traffic driver.
	 */
	public void HTLoadPort() throws Exception {
		getTraffic().setPortPhy(this);
		getTraffic().setPort(this);
		loadStreams();
	}

	public void loadStreams() throws Exception {
		for (PacketStream stream : getStreams()) {
			getTraffic().setPacketStream(stream, getHub(), getSlot(), getPort(), stream.getId());
		}
	}

	/**
	 * Puts one flow's counters in its slot of the group; toReport also prints them.
	 */
	public void getFlowCounters(PacketStreamCounters counters, CountersGroup group, int index, boolean toReport) {
		group.set(index, counters);
		if (toReport) {
			StringBuilder line = new StringBuilder("Port " + getHub() + "." + getSlot() + "." + getPort() + " flow " + (index + 1) + ":");
			for (PacketStreamCounters.PacketStreamCounterType type : PacketStreamCounters.PacketStreamCounterType.values()) {
				if (counters.get(type) != 0) {
					line.append(" ").append(type.name()).append("=").append(counters.get(type));
				}
			}
			System.out.println(line);
		}
	}

	public void getStreamsCounters(boolean toReport) throws Exception {
		getStreamsCounters(0, streamCounter, toReport);
	}

	/**
	 * The counters of this port's own streams in slots start to stop - 1, as a group sized by
	 * the stream count.
	 */
	public void getStreamsCounters(int startCounterIndex, int stopCounterIndex, boolean toReport) throws Exception {
		streamCountersGroup = new CountersGroup(streamCounter);
		for (int s = startCounterIndex; s < stopCounterIndex && s < streamCounter; s++) {
			getFlowCounters(ps[s].getCounters(), streamCountersGroup, s, toReport);
		}
		setTestAgainstObject(streamCountersGroup);
	}

	public CountersGroup getStreamCountersGroup() {
		return streamCountersGroup;
	}

	public ArrayList<L23TrafficPortNew> getSourcePort() {
		return sourcePort;
	}

	/**
	 * @return the counter's value as last read, -1 when it was not read
	 */
	public double getCounter(TrafficPortCounters.TrafficPortCounterType type) {
		Double v = portCounters.get(type);
		return v == null ? -1 : v.doubleValue();
	}

	public void setCounter(TrafficPortCounters.TrafficPortCounterType type, double value) {
		portCounters.put(type, value);
	}

	/** The object the last counters read can be checked against. */
	public Object getTestAgainstObject() {
		return testAgainstObject;
	}

	public void setTestAgainstObject(Object testAgainstObject) {
		this.testAgainstObject = testAgainstObject;
	}
}
