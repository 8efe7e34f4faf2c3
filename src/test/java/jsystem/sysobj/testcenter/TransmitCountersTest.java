/*
 * Sends traffic between two TestCenter ports and reads the resulting counters along every path the
 * traffic object offers. start() must run first in each test, because it sets tc and the traffic
 * field that the other helpers use. transmit() loads two single-burst streams on the first port
 * and binds them to the second port as receiver. It then places port 1 in group 1 and port 2 in
 * group 2, starts group 1, and waits until the port stops sending. The counter tests compare
 * per-port, per-stream and per-sub-stream readings against the 3 + 5 frames sent. The last test
 * reads counters without any transmission.
 */
package jsystem.sysobj.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import jsystem.sysobj.testcenter.objects.StcPort;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficFrameModifier;
import jsystem.sysobj.traffic.counters.PacketStreamCounters.PacketStreamCounterType;
import jsystem.sysobj.traffic.counters.TrafficPortCounters.TrafficPortCounterType;
import jsystem.sysobj.traffic.headers.l2.VlanTag;

/**
 * Transmit and counters through TestCenter on the chassis stand-in: two
 * single-burst streams on port 1 (a burst of 3 frames of 100 bytes, one of 5 of 200; the first in 3 sub-streams)
 * received on port 2.
 */
public class TransmitCountersTest extends StandIn {

	/**
	 * Set by start() and null before it, so stcPort() and transmit() depend on start() having run.
	 */
	private TestCenterTraffic traffic;

	private void start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		traffic = tc.getTraffic();
	}

	/**
	 * Chassis 1, card 1, the given port; stcPort(1) is the port that transmit() puts in the
	 * sending group.
	 */
	private StcPort stcPort(int port) {
		return traffic.getStcProject().getPort(1, 1, port);
	}

	/** Loads the two streams, groups port 1 to send and port 2 to receive, and sends. */
	private void transmit() throws Exception {
		TestCenterPort tx = tc.getPorts()[0];
		// Each pair is {frame size, burst size}, giving streams "s100" (index 0, 3 frames) and
		// "s200" (index 1, 5 frames): 8 frames in all, the total the counter tests expect.
		int[][] sizeAndBursts = { { 100, 3 }, { 200, 5 } };
		for (int[] sb : sizeAndBursts) {
			PacketStream ps = tx.getStream(tx.addStream("s" + sb[0]));
			ps.setTransmitMode(PacketStream.EnumStreamMode.SINGLE_BURST_MODE);
			ps.setSize(sb[0]);
			ps.setBurstSize(sb[1]);
		}
		// Only stream 0 gets this tag, with VLAN id 10 incremented over 3 values as sub-streams,
		// so its 3 frames become sub-streams 0..2 of port 1.
		VlanTag vlan = new VlanTag();
		vlan.setVlanId(10);
		vlan.setTagProtocolId(0x8100);
		vlan.getModifier().setType(TrafficFrameModifier.TrafficModifierType.INCREMENT);
		vlan.getModifier().setCount(3);
		vlan.getModifier().setUseSubstreams(true);
		tx.getStream(0).frame.getVlans().add(vlan);
		// Loading comes after the streams and the VLAN are configured, and before the receive port
		// is bound to each loaded stream.
		tx.HTLoadPort();
		for (PacketStream ps : tx.getStreams()) {
			traffic.streamSetRxPort(ps, tc.getPorts()[1]);
		}
		// Group 1 holds port (1,1,1) and group 2 holds port (1,1,2); only group 1 is started and
		// stopped.
		traffic.HGCreateGroup(1);
		traffic.HGAddtoGroup(1, 1, 1, 1);
		traffic.HGCreateGroup(2);
		traffic.HGAddtoGroup(2, 1, 1, 2);
		traffic.HGStart(1);
		// Polls every 20 ms; the 5000 ms deadline ends the wait even if the transmit flag never
		// clears, and HGStop runs either way.
		long end = System.currentTimeMillis() + 5000;
		while (traffic.HTIsTransmiting(1, 1, 1) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		traffic.HGStop(1);
	}

	@Test
	public void groupsTransmitTheBurstsOfTheLoadedStreams() throws Exception {
		start();
		TestCenterPort tx = tc.getPorts()[0];
		transmit();
		assertFalse(traffic.HTIsTransmiting(1, 1, 1));
		String config = tcl("stc::get [stc::get " + stcPort(1).getHandle() + " -children-Generator] -children-GeneratorConfig");
		// The expected 8 equals the two burst sizes added together, 3 + 5.
		assertEquals("8", tcl("stc::get " + config + " -Duration"));
		assertEquals("STOPPED", tcl("stc::get [stc::get " + stcPort(2).getHandle() + " -children-Analyzer] -State"));
		// a port's duration mode in seconds
		tx.setDurationMode(jsystem.sysobj.traffic.L23TrafficPort.DurationMode.SECONDS);
		tx.setDuration(7);
		traffic.portSetDurationMode(tx);
		// Upper-cased so the comparison does not depend on the letter case the shell returns.
		assertEquals("SECONDS", tcl("stc::get " + config + " -DurationMode").toUpperCase());
		assertEquals("7", tcl("stc::get " + config + " -Duration"));
	}

	@Test
	public void portAndStreamCountersAreReadIntoThePortsAndStreams() throws Exception {
		start();
		transmit();
		// Indexes into tc.getPorts(); this fills the counters read below on both the port objects
		// and their streams.
		tc.retrieveCountersNew(new int[] { 0, 1 });
		TestCenterPort tx = tc.getPorts()[0];
		TestCenterPort rx = tc.getPorts()[1];
		// A delta of 0 requires an exact match with the counter's double value.
		assertEquals(8, tx.getCounter(TrafficPortCounterType.TxFrameCount), 0);
		assertEquals(8, rx.getCounter(TrafficPortCounterType.RxFrameCount), 0);
		assertEquals(5, tx.getStream(1).getCounters().get(PacketStreamCounterType.TxFrameCount), 0);
		assertEquals(3, tx.getStream(0).getCounters().get(PacketStreamCounterType.RxFrameCount), 0);

		// every HTCountersGet... of the port last read
		traffic.HTGetCounters(1, 1, 1);
		assertEquals(8, traffic.HTCountersGetTmtPkt());
		long bytes = traffic.HTCountersGetTmtByte();
		assertEquals(8 * bytes / 8, bytes);
		// Bits are checked as bytes × 8 on the values last read from port 1.
		assertEquals(bytes * 8, traffic.HTCountersGetTmtBit());
		assertTrue(traffic.HTCountersGetTmtPktRate() >= 0 && traffic.HTCountersGetTmtByteRate() >= 0 && traffic.HTCountersGetTmtBitRate() >= 0);
		traffic.HTGetCounters(1, 1, 2);
		assertEquals(8, traffic.HTCountersGetRcvPkt());
		// HTGetCounters on port 2 replaced the last-read values, and its received bytes must equal
		// the transmitted bytes kept from port 1.
		assertEquals(bytes, traffic.HTCountersGetRcvByte());
		assertEquals(bytes * 8, traffic.HTCountersGetRcvBit());
		assertEquals(0, traffic.HTCountersGetCRC() + traffic.HTCountersGetOversize() + traffic.HTCountersGetUndersize());
		assertEquals(traffic.countersGetPortCounter(TrafficPortCounterType.RxByteRate.ordinal()), traffic.HTCountersGetRcvByteRate(), 1);
		assertTrue(traffic.HTCountersGetRcvPktRate() >= 0 && traffic.HTCountersGetRcvBitRate() >= 0);
		// The three readings must sum to -3, as when each reads -1 like the unsubscribed counters
		// in the last test.
		assertEquals(-1, traffic.HTCountersGetRcvTrig() + traffic.HTCountersGetRcvCapture() + traffic.HTCountersGetCollision() + 2);
		assertEquals(8, stcPort(2).getRxStat("TotalFrameCount"), 0);
		// Four streams on port 2: the 3 sub-streams of stream 1 plus stream 2, matching indexes
		// 0..3 in the sub-stream test.
		assertEquals(4, traffic.HTCountersGetNumStreams(1, 1, 2));

		// stream counters, then the total of each stream received on port 2 by its source ports
		traffic.HTGetStreamCounters(1, 1, 1, 2);
		assertEquals(5, traffic.countersGetStreamCounter(PacketStreamCounterType.TxFrameCount.ordinal()), 0);
		// Port index 1 is the receiving port; its stream counter group ends up with one entry per
		// stream, and the entry at index 1 holds stream 2's 5 frames.
		tc.retrieveStreamTotalCounters(new int[] { 1 }, false);
		assertEquals(Arrays.asList(tx), rx.getSourcePort());
		assertEquals(Arrays.asList(tx), traffic.countersGetListOfRxSourcePorts(1, 1, 2));
		assertEquals(2, rx.getStreamCountersGroup().size());
		assertEquals(5, rx.getStreamCountersGroup().get(1).get(PacketStreamCounterType.RxFrameCount), 0);
		assertEquals(rx.getStreamCountersGroup(), rx.getTestAgainstObject());
		// the transmit stats of the stream at index 1 (id 2), as last read
		assertEquals(5, traffic.HTGetStreamTransmitStats("framesSent", 1, 1, 1, 1));
	}

	@Test
	public void subStreamsAreNumberedPerPortAndFoundBySourcePort() throws Exception {
		start();
		transmit();
		// Reads every port's sub-stream counters, which the index and source-port queries below
		// depend on.
		traffic.countersGetAllSubStreamsCounters();
		// stream 1 has sub-streams 0..2; stream 2 is the port's fourth
		assertEquals(Arrays.asList(0, 1, 2), traffic.countersGetSubStreamIndexes(1, 1, 1, 1));
		// Sub-stream numbering runs across the port, so stream 2 follows stream 1's three at index
		// 3.
		assertEquals(Arrays.asList(3), traffic.countersGetSubStreamIndexes(1, 1, 1, 2));
		// Selects sub-stream 0 of stream 1 on port 1; the getters that follow read that selection.
		traffic.countersGetSubStreamCounters(1, 1, 1, 1, 0);
		// 3 frames over 3 sub-streams, one each, all received
		assertEquals(1, traffic.countersGetSubStreamCounter(PacketStreamCounterType.TxFrameCount.ordinal()), 0);
		assertEquals(1, traffic.countersGetSubStreamCounter(PacketStreamCounterType.RxFrameCount.ordinal()), 0);
		// Compared as sets, so the order of the returned indexes does not matter.
		assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1, 2, 3)), new TreeSet<Integer>(traffic.countersGetListOfRxStreamsPerSourcePort(1, 1, 2, 1)));
		// Port 2 sent nothing to itself, so it has no streams from source port 2.
		assertEquals(Arrays.asList(), traffic.countersGetListOfRxStreamsPerSourcePort(1, 1, 2, 2));
	}

	@Test
	public void countersWithoutASubscriptionReadMinusOneAndViewModeIsSet() throws Exception {
		start();
		// port 2 never joined a transmit group, port 1 never a receive group
		traffic.HTGetCounters(1, 1, 2);
		// Port 2 never sent, so its transmit counter reads -1 rather than 0.
		assertEquals(-1, traffic.HTCountersGetTmtPkt());
		traffic.HTGetCounters(1, 1, 1);
		assertEquals(-1, traffic.HTCountersGetRcvPkt());
		assertEquals(-1, stcPort(1).getRxStat("TotalFrameCount"), 0);
		// a receive port that has received nothing has no sub-streams
		traffic.HGCreateGroup(1);
		traffic.HGCreateGroup(2);
		traffic.HGAddtoGroup(2, 1, 1, 2);
		traffic.countersGetAllSubStreamsCounters();
		assertEquals(Arrays.asList(), traffic.countersGetListOfRxStreamsPerSourcePort(1, 1, 2, 1));

		tc.setCountersViewMode(TestCenter.CountersViewMode.JITTER);
		// The view mode is written to the project's ResultOptions child, read here upper-cased.
		assertEquals("JITTER", tcl("stc::get [stc::get " + traffic.getStcProject().getHandle() + " -children-ResultOptions] -ResultViewMode").toUpperCase());
	}
}
