/*
 * Tests how HTLoadPort turns PacketStream settings into stream blocks on StandIn's Tcl chassis.
 * Four streams cover the size modes, MAC, VLAN, IPv4, MPLS, EoMPLS, PPPoE and IPv6 headers, UDP,
 * TCP, ICMP and RTP, range and table modifiers, and fill patterns. Further tests cover a shared
 * weighted size distribution, the priority, rate-based and manual scheduling modes, enabling,
 * deleting and receive ports of streams, and the rules that refuse a bad first-stream mode or an
 * out-of-range VLAN or MPLS index. Results are read back by stc:: queries: stc() finds a stream's
 * StcStream, child() takes the first child of a type, and get() reads an attribute.
 */
package jsystem.sysobj.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import jsystem.sysobj.testcenter.objects.StcPacketHeader;
import jsystem.sysobj.testcenter.objects.StcPort;
import jsystem.sysobj.testcenter.objects.StcStream;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.TrafficFrameModifier;
import jsystem.sysobj.traffic.headers.l2.MacHeader;
import jsystem.sysobj.traffic.headers.l2.MplsLabel;
import jsystem.sysobj.traffic.headers.l2.PppHeader;
import jsystem.sysobj.traffic.headers.l2.PppoeHeader;
import jsystem.sysobj.traffic.headers.l2.VlanTag;
import jsystem.sysobj.traffic.headers.l3.IPHeader;
import jsystem.sysobj.traffic.headers.l3.IPv6Header;
import jsystem.sysobj.traffic.headers.l3.TosField;
import jsystem.sysobj.traffic.headers.l4.IcmpHeader;
import jsystem.sysobj.traffic.headers.l4.TcpHeader;
import jsystem.sysobj.traffic.headers.l4.UdpHeader;
import jsystem.sysobj.traffic.headers.l5.RtpHeader;

/**
 * Streams through TestCenter's ports on the chassis stand-in: every branch of
 * setPacketStream, then the rules the stream flows rest on.
 */
public class StreamsTest extends StandIn {

	/**
	 * getPorts()[0] is port 1/1/1.
	 */
	private TestCenterPort start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		return tc.getPorts()[0];
	}

	/** The first child of type of handle h. */
	private String child(String h, String type) throws Exception {
		// Takes element 0 of the children list, which is an empty string when there is no child of
		// that type.
		return tcl("lindex [stc::get " + h + " -children-" + type + "] 0");
	}

	private StcStream stc(TestCenterPort port, int id) {
		// Stream ids here start at 1, while port.getStream takes a 0-based index. For example,
		// port.getStream(2) is the stream that stc(port, 3) returns.
		return tc.getTraffic().getStcProject().getPort(1, 1, port.getPort()).getStream(id);
	}

	/**
	 * count and step describe range modifiers. data is only used by the DATA type, which becomes a
	 * table modifier, and is null otherwise.
	 */
	private static TrafficFrameModifier modifier(TrafficFrameModifier.TrafficModifierType type, int count, long step, String[] data) {
		TrafficFrameModifier m = new TrafficFrameModifier();
		m.setType(type);
		m.setCount(count);
		m.setStep(step);
		m.setData(data);
		return m;
	}

	private static VlanTag vlan(int id, int priority) {
		VlanTag v = new VlanTag();
		v.setVlanId(id);
		v.setPriority(priority);
		// The tag protocol 0x8100 is read back from the chassis as the text "8100".
		v.setTagProtocolId(0x8100);
		return v;
	}

	@Test
	public void loadsEveryHeaderBranchIntoTheStandIn() throws Exception {
		TestCenterPort port = start();
		// 1: fixed size; MAC range modifiers, two VLANs (the second with a modifier), IPv4 with a
		// range and a table modifier, TOS, fields, UDP, RTP with CSRCs, a fixed data pattern
		PacketStream s1 = port.getStream(port.addStream("full"));
		s1.setSize(200);
		MacHeader mac = s1.frame.getMacHeader();
		mac.setDa("00:00:00:00:0a:01");
		mac.setSa("00:00:00:00:0b:01");
		// The destination MAC counts up 4 times in steps of 2, and the source MAC counts down 3
		// times in steps of 1. Each becomes one RangeModifier.
		mac.setDaModifier(modifier(TrafficFrameModifier.TrafficModifierType.INCREMENT, 4, 2, null));
		mac.setSaModifier(modifier(TrafficFrameModifier.TrafficModifierType.DECREMENT, 3, 1, null));
		s1.frame.getVlans().add(vlan(10, 5));
		VlanTag v2 = vlan(20, 1);
		// Only the second VLAN has a modifier, so it gives the third range modifier and the first
		// VLAN gives none.
		v2.setModifier(modifier(TrafficFrameModifier.TrafficModifierType.INCREMENT, 5, 1, null));
		s1.frame.getVlans().add(v2);
		IPHeader ip = new IPHeader();
		ip.setDest("10.0.0.1");
		ip.setSource("10.0.1.1");
		ip.setDaModifier(modifier(TrafficFrameModifier.TrafficModifierType.INCREMENT, 8, 256, null));
		ip.getDaModifier().setUseSubstreams(true);
		// The DATA type with two addresses becomes the stream's TableModifier rather than a range
		// modifier.
		ip.setSaModifier(modifier(TrafficFrameModifier.TrafficModifierType.DATA, 0, 1, new String[] { "10.0.1.7", "10.0.1.9" }));
		TosField tos = new TosField();
		tos.setPrecedence(5);
		tos.setDelay(true);
		ip.setTosField(tos);
		ip.setTtl(33);
		ip.setIdentifier(77);
		// Don't-fragment is read back as dfBit "1".
		ip.setFragmentDont(true);
		s1.frame.setIpHeader(ip);
		UdpHeader udp = new UdpHeader();
		udp.setSrcPort(5004);
		udp.setDstPort(5006);
		s1.frame.setUdpHeader(udp);
		RtpHeader rtp = new RtpHeader();
		rtp.setPayloadType(96);
		rtp.setSequenceNumber(12);
		// Two CSRCs give csrcCount "2", and the second csrc entry holds "22".
		rtp.setCsrc(new String[] { "11", "22" });
		s1.frame.setRtpHeader(rtp);
		s1.setDataPatternType(PacketStream.EnumPattern.PATTERN_FIXED);
		// The fixed bytes {0xde, 0xad} become the custom header pattern "DEAD".
		s1.setDataPatternValue(new int[] { 0xde, 0xad });
		// 2: incrementing size, MPLS stack of two with EoMPLS MAC and VLAN, TCP
		PacketStream s2 = port.getStream(port.addStream("mpls"));
		// Incrementing size with a step of 4 is read back as FrameLengthMode "incr" and
		// StepFrameLength "4".
		s2.setSizeMode(PacketStream.EnumStreamSize.STREAM_SIZE_INCR);
		s2.setStepSize(4);
		MplsLabel top = new MplsLabel();
		top.setLabel(100);
		top.setPriority(5);
		top.setTtl(9);
		top.setLabelModifier(modifier(TrafficFrameModifier.TrafficModifierType.INCREMENT, 3, 1, null));
		MplsLabel bottom = new MplsLabel();
		bottom.setLabel(200);
		s2.frame.getMplss().add(top);
		// The labels keep the order they were added: the top label's sBit is 0 and the bottom
		// one's is 1.
		s2.frame.getMplss().add(bottom);
		MacHeader inner = new MacHeader();
		inner.setDa("00:00:00:00:0c:01");
		inner.setSa("00:00:00:00:0d:01");
		// With an EoMPLS inner MAC, the outer MAC's etherType becomes 8847 and the inner MAC's
		// destination can be read on its own. No IPv4 header is created.
		s2.frame.setEomplsMac(inner);
		s2.frame.setEomplsVlans(new ArrayList<VlanTag>(Arrays.asList(vlan(300, 0))));
		TcpHeader tcp = new TcpHeader();
		tcp.setSrcPort(1111);
		tcp.setDstPort(2222);
		s2.frame.setTcpHeader(tcp);
		s2.setDataPatternType(PacketStream.EnumPattern.PATTERN_INCR_BYTE);
		// The incrementing-byte value {7} is read back as ConstantFillPattern "0x7". Stream 4's
		// PRBS bytes {0x12, 0x34} likewise read back as "0x1234".
		s2.setDataPatternValue(new int[] { 7 });
		// 3: decrementing size, PPPoE with PPP and no IP header
		PacketStream s3 = port.getStream(port.addStream("pppoe"));
		// Decrementing size ("decr") with PPPoE session 42 and one PPP header; with no IP header
		// set, there is no ipv4 child.
		s3.setSizeMode(PacketStream.EnumStreamSize.STREAM_SIZE_DECR);
		PppoeHeader pppoe = new PppoeHeader();
		pppoe.setSessionId(42);
		pppoe.setCode(0);
		s3.frame.setPppoe(pppoe);
		s3.frame.setPpp(new PppHeader());
		// 4: random size, IPv6 with ICMP, a seeded pattern
		PacketStream s4 = port.getStream(port.addStream("v6"));
		s4.setSizeMode(PacketStream.EnumStreamSize.STREAM_SIZE_RANDOM_UNIFORM);
		IPv6Header ip6 = new IPv6Header();
		ip6.setDest("2001::1");
		ip6.setSource("2001::2");
		s4.frame.setIpHeader(ip6);
		IcmpHeader icmp = new IcmpHeader();
		// The first IcmpPacketType constant is used. The sequence 4 is read back as seqNum from
		// getL4Header.
		icmp.setType(IcmpHeader.IcmpPacketType.values()[0]);
		icmp.setId(3);
		icmp.setSequence(4);
		s4.frame.setIcmpHeader(icmp);
		s4.setDataPatternType(PacketStream.EnumPattern.PATTERN_PRBS);
		s4.setDataPatternValue(new int[] { 0x12, 0x34 });
		// One load writes all four streams. HTGetNumOfTxStreams and readStreamsFromHw both count 4
		// afterwards.
		port.HTLoadPort();

		String sb1 = stc(port, 1).getHandle();
		assertEquals("fixed", get(sb1, "FrameLengthMode"));
		assertEquals("200", get(sb1, "FixedFrameLength"));
		String eth = stc(port, 1).getMac().getHandle();
		assertEquals("00:00:00:00:0a:01", get(eth, "dstMac"));
		assertEquals("8100", get(child(child(eth, "vlans"), "vlan"), "type"));
		assertEquals("20", get(tcl("lindex [stc::get " + child(eth, "vlans") + " -children-vlan] 1"), "id"));
		String ipv4 = stc(port, 1).getIpv4().getHandle();
		assertEquals("10.0.0.1", get(ipv4, "destAddr"));
		assertEquals("77", get(ipv4, "identification"));
		assertEquals("5", get(child(child(ipv4, "tosDiffserv"), "tos"), "precedence"));
		assertEquals("1", get(child(ipv4, "flags"), "dfBit"));
		// range modifiers on both MACs, the VLAN id and the IPv4 destination; a table on the source
		assertEquals(4, tcl("stc::get " + sb1 + " -children-RangeModifier").split(" ").length);
		String table = tcl("stc::get " + sb1 + " -children-TableModifier");
		assertTrue(get(table, "Data").contains("10.0.1.9"));
		assertEquals("0.0.1.0", get(tcl("lindex [stc::get " + sb1 + " -children-RangeModifier] 3"), "StepValue"));
		assertEquals("true", get(tcl("lindex [stc::get " + sb1 + " -children-RangeModifier] 3"), "EnableStream"));
		assertEquals("5004", get(child(sb1, "udp:Udp"), "sourcePort"));
		assertEquals("96", get(child(sb1, "rtp:RtpHeader"), "payloadType"));
		assertEquals("2", get(child(sb1, "rtp:RtpHeader"), "csrcCount"));
		assertEquals("22", get(child(tcl("lindex [stc::get " + child(sb1, "rtp:RtpHeader") + " -children-csrc] 1"), "CSRC"), "csrc"));
		assertEquals("DEAD", get(child(sb1, "custom:Custom"), "pattern"));

		String sb2 = stc(port, 2).getHandle();
		assertEquals("incr", get(sb2, "FrameLengthMode"));
		assertEquals("4", get(sb2, "StepFrameLength"));
		String[] labels = tcl("stc::get " + sb2 + " -children-mpls:Mpls").split(" ");
		assertEquals(2, labels.length);
		assertEquals("0", get(labels[0], "sBit"));
		assertEquals("1", get(labels[1], "sBit"));
		// the second label wrapped from its handle is the one configured
		new StcPacketHeader("mpls:Mpls", stc(port, 2), labels[1]).configProperty("label", "201");
		// Label 100 is unchanged, which shows that configProperty changed only the wrapped second
		// handle.
		assertEquals("100 201", get(labels[0], "label") + " " + get(labels[1], "label"));
		assertEquals("8847", get(stc(port, 2).getMac().getHandle(), "etherType"));
		assertEquals("00:00:00:00:0c:01", get(stc(port, 2).getEomplsMac().getHandle(), "dstMac"));
		// The MPLS stream has no IP header set, so no ipv4 child exists.
		assertEquals("", tcl("stc::get " + sb2 + " -children-ipv4:IPv4"));
		assertEquals("2222", get(child(sb2, "tcp:Tcp"), "destPort"));
		assertEquals("0x7", get(sb2, "ConstantFillPattern"));

		String sb3 = stc(port, 3).getHandle();
		assertEquals("decr", get(sb3, "FrameLengthMode"));
		assertEquals("42", get(child(sb3, "pppoe:PPPoESession"), "sessionId"));
		assertEquals(1, tcl("stc::get " + sb3 + " -children-ppp:PPP").split(" ").length);
		assertEquals("", tcl("stc::get " + sb3 + " -children-ipv4:IPv4"));

		String sb4 = stc(port, 4).getHandle();
		assertEquals("random", get(sb4, "FrameLengthMode"));
		assertEquals("2001::1", get(child(sb4, "ipv6:IPv6"), "destAddr"));
		assertEquals("4", get(stc(port, 4).getL4Header().getHandle(), "seqNum"));
		assertEquals("0x1234", get(sb4, "ConstantFillPattern"));

		assertEquals(4, tc.getTraffic().HTGetNumOfTxStreams(1, 1, 1));
		assertEquals(4, tc.getTraffic().readStreamsFromHw(1, 1, 1));
	}

	@Test
	public void imixStreamsShareOnePortDistribution() throws Exception {
		TestCenterPort port = start();
		for (int s = 0; s < 2; s++) {
			PacketStream ps = port.getStream(port.addStream("imix" + s));
			ps.setSizeMode(PacketStream.EnumStreamSize.STREAM_SIZE_RANDOM_WEIGHTED_PAIR);
			// The pairs are {64, weight 7} and {1518 - s, weight 1}, so stream 0 has 1518 and
			// stream 1 has 1517. Both streams point to one distribution, and its slot 1 holds
			// 1518, the first stream's size.
			ps.setWeightedPairs(new int[][] { { 64, 7 }, { 1518 - s, 1 } });
		}
		port.HTLoadPort();
		String dist = get(stc(port, 2).getHandle(), "AffiliationFrameLengthDistribution");
		assertEquals(dist, get(stc(port, 1).getHandle(), "AffiliationFrameLengthDistribution"));
		String[] slots = tcl("stc::get " + dist + " -children-FrameLengthDistributionSlot").split(" ");
		assertEquals("7", get(slots[0], "Weight"));
		assertEquals("1518", get(slots[1], "FixedFrameLength"));
	}

	@Test
	public void schedulingModesSetLoadsAndFlows() throws Exception {
		TestCenterPort port = start();
		// priority (the default of a reset port): priority, burst size and the rate
		PacketStream p = port.getStream(port.addStream("prio"));
		// Priority 3 and rate 25 land on the load profile as Priority "3" and Load "25.0".
		p.setPriority(3);
		p.setRate(25);
		port.HTLoadPort();
		StcStream stcs = stc(port, 1);
		String profile = get(stcs.getHandle(), "AffiliationStreamBlockLoadProfile");
		assertEquals("3", get(profile, "Priority"));
		assertEquals("25.0", get(profile, "Load"));
		// rate-based, in frames per second, read back as the actual load
		port.setSchedulingMode(L23TrafficPort.SchedulingMode.RATE_BASED);
		p.setRateMode(PacketStream.EnumStreamRate.STREAM_RATE_PPS);
		p.setRate(1000);
		port.HTLoadPort();
		assertEquals("FRAMES_PER_SECOND", get(profile, "LoadUnit"));
		assertEquals(1000, tc.getTraffic().streamGetTransmitRate(PacketStream.EnumStreamRate.STREAM_RATE_PPS.value(), 1, 1, 1, 1), 0.5);

		// manual: each stream an entry of the generator's schedule; a return-to flow loops back
		TestCenterPort manual = tc.getPorts()[1];
		manual.setSchedulingMode(L23TrafficPort.SchedulingMode.MANUAL_BASED);
		PacketStream a = manual.getStream(manual.addStream("a"));
		a.setTransmitMode(PacketStream.EnumStreamMode.SINGLE_BURST_MODE);
		// Two bursts of 3 frames, so the first schedule entry has BurstSize "3".
		a.setBursts(2);
		a.setBurstSize(3);
		PacketStream b = manual.getStream(manual.addStream("b"));
		b.setTransmitMode(PacketStream.EnumStreamMode.RETURN_TO_ID_COUNT_MODE);
		// Return-to id 0 points at the first stream, so entry 1 loops back to entry 0.
		b.setReturnToId(0);
		manual.HTLoadPort();
		String gen = tcl("stc::get " + tc.getTraffic().getStcProject().getPort(1, 1, 2).getHandle() + " -children-Generator");
		String schedule = child(child(gen, "GeneratorConfig"), "ManualSchedule");
		String[] entries = tcl("stc::get " + schedule + " -children-ManualScheduleEntry").split(" ");
		assertEquals(2, entries.length);
		assertEquals("3", get(entries[0], "BurstSize"));
		assertEquals(entries[0], get(entries[1], "LoopBackToEntry-targets"));
		// a flow to a stream scheduled by configManualSchedule loops back to that entry
		StcStream c = tc.getTraffic().getStcProject().getPort(1, 1, 2).addStream(3);
		// A stream added directly on StcPort becomes a third schedule entry through
		// configManualSchedule. configFlow then moves stream 2's loop target to that new entry.
		c.configManualSchedule();
		stc(manual, 2).getManualScheduling().configFlow(c);
		entries = tcl("stc::get " + schedule + " -children-ManualScheduleEntry").split(" ");
		assertEquals(3, entries.length);
		assertEquals(entries[2], get(entries[1], "LoopBackToEntry-targets"));
		// The scheduling mode is upper-cased before comparing, so its letter case does not matter.
		assertEquals("MANUAL_BASED", get(child(gen, "GeneratorConfig"), "SchedulingMode").toUpperCase());
	}

	@Test
	public void streamsAreDeletedXabledAndReceivedOnAPort() throws Exception {
		TestCenterPort port = start();
		for (int s = 0; s < 3; s++) {
			PacketStream ps = port.getStream(port.addStream("s" + s));
			ps.setTransmitMode(PacketStream.EnumStreamMode.SINGLE_BURST_MODE);
			// Bursts of 1, 2 and 3 frames at size 2 give a Duration of (1 + 2 + 3) × 2 = 12.
			// Disabling the third stream leaves (1 + 2) × 2 = 6.
			ps.setBursts(s + 1);
			ps.setBurstSize(2);
		}
		port.HTLoadPort();
		String gen = tcl("stc::get " + tc.getTraffic().getStcProject().getPort(1, 1, 1).getHandle() + " -children-Generator");
		String config = child(gen, "GeneratorConfig");
		assertEquals("BURSTS", get(config, "DurationMode").toUpperCase());
		assertEquals("12", get(config, "Duration"));
		// disabling the third stream recounts the bursts of the port
		port.getStream(2).xableStream(false);
		assertEquals("false", get(stc(port, 3).getHandle(), "Active"));
		assertEquals("6", get(config, "Duration"));
		port.getStream(2).xableStream(true);
		assertEquals("12", get(config, "Duration"));

		// The first stream's ExpectedRx-targets becomes the handle of port 1/1/2.
		tc.getTraffic().streamSetRxPort(port.getStream(0), tc.getPorts()[1]);
		assertEquals(tc.getTraffic().getStcProject().getPort(1, 1, 2).getHandle(), get(stc(port, 1).getHandle(), "ExpectedRx-targets"));

		// Deleting stream id 2 leaves two transmit streams, and a lookup of id 2 now returns null.
		tc.getTraffic().HTStreamDelete(1, 1, 1, 2);
		assertEquals(2, tc.getTraffic().HTGetNumOfTxStreams(1, 1, 1));
		assertEquals(null, stc(port, 2));
	}

	@Test
	public void rulesOfTheStreamFlows() throws Exception {
		TestCenterPort port = start();
		// calcTotalBursts counts enabled streams only
		PacketStream a = port.getStream(port.addStream("a"));
		a.setBursts(5);
		a.setBurstSize(2);
		PacketStream b = port.getStream(port.addStream("b"));
		b.setBursts(10);
		b.setEnable(false);
		// a gives 5 bursts × 2 = 10. b's 10 bursts are not counted because b is disabled.
		assertEquals(10, port.calcTotalBursts());

		// only continuous and single-burst first streams can load
		a.setTransmitMode(PacketStream.EnumStreamMode.RETURN_TO_ID_COUNT_MODE);
		try {
			port.HTLoadPort();
			fail("return-to as the first stream's mode loads");
		} catch (TrafficException e) {
			assertTrue(e.getMessage().contains("RETURN_TO_ID_COUNT_MODE"));
		}

		// a VLAN or an MPLS label may only replace one or be added right after the last
		a.setTransmitMode(PacketStream.EnumStreamMode.CONTINUOUS_PACKET_MODE);
		a.frame.getVlans().add(vlan(1, 0));
		a.frame.getMplss().add(new MplsLabel());
		// The load leaves the stream with one VLAN and one MPLS label. The index checks below are
		// made against these counts.
		port.HTLoadPort();
		try {
			// With one VLAN, index 2 is refused, and the message gives the total as "Total VLANs =
			// 1".
			tc.getTraffic().streamSetVlan(vlan(2, 0), 1, 1, 1, 1, 2);
			fail("VLAN index 2 of 1 accepted");
		} catch (TrafficException e) {
			assertTrue(e.getMessage().contains("Total VLANs = 1"));
		}
		try {
			tc.getTraffic().streamSetMpls(new MplsLabel(), 1, 1, 1, 1, 3);
			fail("MPLS index 3 of 1 accepted");
		} catch (TrafficException e) {
			assertTrue(e.getMessage().contains("Total MPLSs = 1"));
		}

		// a port wrapped from its chassis handle takes streams
		StcPort wrapped = tc.getTraffic().getStcProject().addPort(1, 1, 3, tc.getTraffic().getStcProject().getPort(1, 1, 2).getHandle());
		wrapped.addStream(1);
		assertEquals(1, wrapped.getNumOfTxStreams());
		assertEquals(Arrays.asList(), wrapped.getRxStreamIds(1));
	}
}
