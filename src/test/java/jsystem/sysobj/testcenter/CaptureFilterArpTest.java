/*
 * Tests capture, analyzer filters and ARP on StandIn's Tcl chassis. Frames sent from port 1/1/1
 * are captured on 1/1/2, saved to a pcap file and imported back as streams. setTrigger calls are
 * checked against the 16-bit analyzer filters they create, and ARP is checked resolving each
 * stream's destination into the port's cache. Each test first calls start(), which builds a fresh
 * two-port TestCenter and keeps it in tc, so StandIn's @After step disconnects it. Results are
 * checked both through driver getters and through raw stc:: queries sent by tcl().
 */
package jsystem.sysobj.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import jsystem.sysobj.testcenter.objects.StcCapture;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.headers.l3.IPHeader;

/**
 * Capture, filters and ARP through TestCenter on the chassis stand-in,
 * and importStreamsFromFile of what a capture saved.
 */
public class CaptureFilterArpTest extends StandIn {

	/**
	 * Set by start(); every test calls start() before using it.
	 */
	private TestCenterTraffic traffic;

	private TestCenterPort start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		traffic = tc.getTraffic();
		return tc.getPorts()[0];
	}

	/** A single-burst IPv4 stream of count frames from 10.0.0.2 to da. */
	private PacketStream stream(TestCenterPort port, String da, int count) {
		// The stream is named after its destination address.
		PacketStream ps = port.getStream(port.addStream(da));
		ps.setTransmitMode(PacketStream.EnumStreamMode.SINGLE_BURST_MODE);
		ps.setBurstSize(count);
		ps.setSize(100);
		ps.frame.getMacHeader().setDa("00:00:00:00:00:0a");
		ps.frame.getMacHeader().setSa("00:00:00:00:00:0b");
		IPHeader ip = new IPHeader();
		ip.setDest(da);
		ip.setSource("10.0.0.2");
		// TTL 17 is checked again after the capture is imported back, to show header fields
		// survive the round trip.
		ip.setTtl(17);
		ps.frame.setIpHeader(ip);
		return ps;
	}

	@Test
	public void captureKeepsReceivedFramesSavesThemAndTheyImportAsStreams() throws Exception {
		TestCenterPort port = start();
		stream(port, "10.0.0.9", 3);
		port.HTLoadPort();
		// Capture on 1/1/2 starts before group 1 starts, so all three frames of the burst are
		// caught.
		traffic.startCapturing(1, 1, 2);
		traffic.HGCreateGroup(1);
		traffic.HGAddtoGroup(1, 1, 1, 1);
		traffic.HGCreateGroup(2);
		traffic.HGAddtoGroup(2, 1, 1, 2);
		traffic.HGStart(1);
		// Every 20 ms the test asks whether 1/1/1 is still transmitting. The single burst ends on
		// its own, and the group is stopped only after that.
		while (traffic.HTIsTransmiting(1, 1, 1)) {
			Thread.sleep(20);
		}
		traffic.HGStop(1);
		traffic.stopCapturing(1, 1, 2);
		StcCapture capture = traffic.getStcProject().getPort(1, 1, 2).getCapture();
		// Packets are indexed from 0, so getPkt(2) is the third frame; it is read as a hex string
		// of the frame bytes.
		assertEquals(3, capture.getPktCount());
		// destination MAC, source MAC, then the IPv4 ether type
		assertTrue(capture.getPkt(2), capture.getPkt(2).toLowerCase().startsWith("00000000000a00000000000b0800"));

		File pcap = new File(folder.getRoot(), "rx.pcap");
		traffic.saveCapturedPacketsToFile(1, 1, 2, pcap.getPath());
		// The file must be larger than 3 × 96 = 288 bytes, which is below three frames of the 100
		// bytes that stream() sets.
		assertTrue(pcap.length() > 3 * 96);
		// The import goes into the same port 1/1/2 that captured the frames, and yields one
		// transmit stream per saved frame.
		traffic.importStreamsFromFile(pcap.getPath(), 1, 1, 2);
		assertEquals(3, traffic.HTGetNumOfTxStreams(1, 1, 2));
		// The first streamblock child of 1/1/2 is read directly from the chassis, to check the
		// imported IPv4 destination and TTL.
		String sb = tcl("lindex [stc::get " + traffic.getStcProject().getPort(1, 1, 2).getHandle() + " -children-streamblock] 0");
		assertEquals("10.0.0.9", tcl("stc::get [stc::get " + sb + " -children-ipv4:IPv4] -destAddr"));
		assertEquals("17", tcl("stc::get [stc::get " + sb + " -children-ipv4:IPv4] -ttl"));
	}

	@Test
	public void triggersSetTheAnalyzerFiltersInEachForm() throws Exception {
		TestCenterPort port = start();
		// The three forms of setTrigger are a single pattern, a start and end, and a start, end
		// and mask. Each filter is addressed by its number and a byte offset.
		port.setTrigger(1, 12, new int[] { 0x08, 0x00 });
		port.setTrigger(2, 14, new int[] { 0x00, 0x10 }, new int[] { 0x00, 0x20 });
		port.setTrigger(3, 30, new int[] { 0x0a, 0x00 }, new int[] { 0x0a, 0xff }, new int[] { 0xff, 0x00 });
		// a filter set again is reconfigured, not added
		port.setTrigger(1, 12, new int[] { 0x86, 0xdd });
		String[] filters = filters(1);
		assertEquals(3, filters.length);
		// Byte pairs become 16-bit values with the high byte first. {0x86, 0xdd} gives 34525 as
		// both start and end, with a full mask of 65535. {0x00, 0x10}/{0x00, 0x20} gives 16/32,
		// and {0x0a, 0x00}/{0x0a, 0xff}/{0xff, 0x00} gives 2560/2815/65280.
		assertEquals("12 34525 34525 65535", attrs(filters[0]));
		assertEquals("14 16 32 65535", attrs(filters[1]));
		assertEquals("30 2560 2815 65280", attrs(filters[2]));
		// filter 2 set first creates filter 1 before it
		tc.getPorts()[1].setTrigger(2, 14, new int[] { 0x00, 0x10 });
		filters = filters(2);
		assertEquals(2, filters.length);
		assertEquals("14 16 16 65535", attrs(filters[1]));
	}

	/** The analyzer filters of port 1/1/port. */
	private String[] filters(int port) throws Exception {
		// The analyzer's filter handles come back as one space-separated list; the array index
		// follows filter order.
		String analyzer = tcl("stc::get " + traffic.getStcProject().getPort(1, 1, port).getHandle() + " -children-Analyzer");
		return tcl("stc::get " + analyzer + " -children-Analyzer16BitFilter").split(" ");
	}

	private String attrs(String filter) throws Exception {
		// All four attributes are joined into one string, so a whole filter can be compared with
		// one assertEquals.
		return tcl("join [list [stc::get " + filter + " -Offset] [stc::get " + filter + " -StartOfRange] [stc::get " + filter
				+ " -EndOfRange] [stc::get " + filter + " -Mask]]");
	}

	@Test
	public void arpResolvesEachStreamsNextHopIntoTheCache() throws Exception {
		TestCenterPort port = start();
		// nothing to resolve: failed, and an empty cache parses to no entries
		assertFalse(traffic.arpSend(1, 1, 1));
		assertEquals(0, traffic.arpGetCache(1, 1, 1).length);

		// port 2's stream owns 10.0.0.9, so port 1's stream to it resolves to port 2's MAC
		TestCenterPort other = tc.getPorts()[1];
		PacketStream owner = stream(other, "10.0.0.2", 1);
		owner.frame.getIpHeaderBase().setSource("10.0.0.9");
		owner.frame.getMacHeader().setSa("00:00:00:00:00:99");
		other.HTLoadPort();
		stream(port, "10.0.0.9", 1);
		stream(port, "10.0.0.5", 1);
		port.HTLoadPort();
		assertTrue(traffic.arpSend(1, 1, 1));
		String[] cache = traffic.arpGetCache(1, 1, 1);
		assertEquals(2, cache.length);
		assertTrue(cache[0], cache[0].endsWith("10.0.0.2 10.0.0.9 00:00:00:00:00:99"));
		assertTrue(cache[1], cache[1].endsWith("10.0.0.2 10.0.0.5 00:00:00:00:00:0a"));
	}
}
