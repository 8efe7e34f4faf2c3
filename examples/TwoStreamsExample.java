/*
 * Runs a two-port traffic test from start to finish. A TestCenter is given an init script, the
 * local host name as its chassis address and two ports, then initialised. Port 1 gets two
 * single-burst streams, which are loaded and given port 2 as their receive port. Sending is
 * started and stopped through port groups, counters are fetched for both ports, and port-level and
 * per-stream counts are printed. The traffic session is disconnected in a finally block, so it is
 * closed even when a step throws.
 */
import java.io.File;
import java.net.InetAddress;

import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.testcenter.TestCenterPort;
import jsystem.sysobj.testcenter.TestCenterTraffic;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.counters.PacketStreamCounters.PacketStreamCounterType;
import jsystem.sysobj.traffic.counters.TrafficPortCounters.TrafficPortCounterType;
import jsystem.sysobj.traffic.emulations.L23TrafficPortEmulations;

/**
 * Plays the test framework's part: builds the driver as a setup file would, sends two single-burst
 * streams from port 1 to port 2 and prints the counters.
 */
public class TwoStreamsExample {

	public static void main(String[] args) throws Exception {
		TestCenter tc = new TestCenter();
		tc.setInitScriptPath(new File("stubs/tcl/SpirentTestCenter/pkgIndex.tcl").getAbsolutePath());
		tc.setIp(InetAddress.getLocalHost().getHostName());
		// Both ports are on slot 1. Below they are read back by position: getPorts()[0] is the
		// sender and getPorts()[1] the receiver.
		tc.setPorts(new L23TrafficPortEmulations[] { port(1), port(2) });
		tc.init();
		TestCenterTraffic traffic = tc.getTraffic();
		try {
			TestCenterPort tx = tc.getPorts()[0];
			TestCenterPort rx = tc.getPorts()[1];
			addStream(tx, "small", 64, 5);
			addStream(tx, "large", 512, 3);
			// The streams are loaded onto port 1 first; only then is each one pointed at port 2 as
			// its receiver.
			tx.HTLoadPort();
			for (PacketStream stream : tx.getStreams()) {
				traffic.streamSetRxPort(stream, rx);
			}

			// Group 1 holds only the sender and group 2 only the receiver; only group 1 is ever
			// started and stopped.
			traffic.HGCreateGroup(1);
			traffic.HGAddtoGroup(1, tx.getHub(), tx.getSlot(), tx.getPort());
			traffic.HGCreateGroup(2);
			traffic.HGAddtoGroup(2, rx.getHub(), rx.getSlot(), rx.getPort());
			traffic.HGStart(1);
			// Each stream sends one burst, so 5 + 3 = 8 frames in all. This fixed one-second
			// pause, not a poll of the transmit state, is the only thing that gives them time to
			// go out before the stop.
			Thread.sleep(1000);
			traffic.HGStop(1);

			// Counters are retrieved for port indexes 0 and 1 before any of the getCounter reads
			// below.
			tc.retrieveCountersNew(new int[] { 0, 1 });
			// The casts to long make the counter values print as whole numbers.
			System.out.println("port 1 sent " + (long) tx.getCounter(TrafficPortCounterType.TxFrameCount) + " frames, "
					+ (long) tx.getCounter(TrafficPortCounterType.TxByteCount) + " bytes");
			System.out.println("port 2 received " + (long) rx.getCounter(TrafficPortCounterType.RxFrameCount) + " frames, "
					+ (long) rx.getCounter(TrafficPortCounterType.RxByteCount) + " bytes");
			for (PacketStream stream : tx.getStreams()) {
				System.out.println("stream " + stream.getName() + " sent " + (long) stream.getCounters().get(PacketStreamCounterType.TxFrameCount)
						+ ", received " + (long) stream.getCounters().get(PacketStreamCounterType.RxFrameCount));
			}
		} finally {
			traffic.disconnect();
		}
	}

	/**
	 * The port is on slot 1 with the given number and the name "P" plus that number, e.g. "P2" for
	 * 2; no hub is set here.
	 */
	private static TestCenterPort port(int number) {
		TestCenterPort port = new TestCenterPort();
		port.setSlot(1);
		port.setPort(number);
		port.setPortName("P" + number);
		return port;
	}

	/**
	 * One burst of the given number of frames of one size.
	 */
	private static void addStream(TestCenterPort port, String name, int size, int frames) {
		// addStream returns the key that getStream takes, so the new stream is fetched and
		// configured in place.
		PacketStream stream = port.getStream(port.addStream(name));
		stream.setTransmitMode(PacketStream.EnumStreamMode.SINGLE_BURST_MODE);
		stream.setSizeMode(PacketStream.EnumStreamSize.STREAM_SIZE_FIXED);
		stream.setSize(size);
		// A single burst of the requested size: addStream(tx, "small", 64, 5) gives five 64-byte
		// frames.
		stream.setBursts(1);
		stream.setBurstSize(frames);
	}
}
