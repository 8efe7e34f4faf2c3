/*
 * Packet stream that, when switched on or off in single-burst mode, resets its port to send the
 * summed bursts of its enabled streams as one-frame bursts.
 */
package jsystem.sysobj.testcenter;

import jsystem.sysobj.traffic.L23TrafficPortNew;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.customer.CustomerPacketStream;

public class TestCenterPacketStream extends CustomerPacketStream {

	public TestCenterPacketStream(L23TrafficPortNew port, int id) {
		super(port, id);

	}

	public TestCenterPacketStream() {

	}

	@Override
	public void xableStream(boolean option) throws Exception {
		super.xableStream(option);
		// The port is cast to TestCenterPort here, so the stream must belong to one.
		if (getTransmitMode() == PacketStream.EnumStreamMode.SINGLE_BURST_MODE) {
			port.setBursts(((TestCenterPort) port).calcTotalBursts());
			port.setBurstSize(1);
			((TestCenterPort) port).getTraffic().portSetDurationMode(port);
		}
	}

}
