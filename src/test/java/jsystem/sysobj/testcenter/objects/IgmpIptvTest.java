/*
 * Runs IGMP host and querier sessions and IPTV set-top-box tests on ports 1 and 2 of the emulation
 * project. The @Before method starts tc and sets p1 and p2 for each test. device() adds a host
 * block with a /24 address, and c() turns enum constants into the ordinals that the config and
 * control calls take. The IPTV tests build multicast groups as channels, a viewing profile, and a
 * box tied to an IGMP host. They then run the class-wide test through StcIptvDevice's static
 * configTest, testSessionControl and testStatus.
 */
package jsystem.sysobj.testcenter.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import jsystem.sysobj.testcenter.StandIn;
import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.testcenter.TestCenterPort;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.counters.IgmpCounters.IgmpCounterType;
import jsystem.sysobj.traffic.counters.IptvChannelViewingCounters.IptvChannelViewingCounterType;
import jsystem.sysobj.traffic.counters.IptvCounters.IptvCounterType;
import jsystem.sysobj.traffic.counters.IptvPortCounters.IptvPortCounterType;
import jsystem.sysobj.traffic.counters.IptvViewingBehaviorCounters.IptvViewingBehaviorCounterType;
import jsystem.sysobj.traffic.emulations.IGMP;
import jsystem.sysobj.traffic.emulations.IPTV;
import jsystem.sysobj.traffic.emulations.IptvViewingBehavior;
import jsystem.sysobj.traffic.emulations.TrafficEmulation.EmulationRole;

/**
 * IGMP hosts and querier with multicast groups, and IPTV set-top boxes, through TestCenter's
 * emulation project on the chassis stand-in.
 */
public class IgmpIptvTest extends StandIn {

	private StcPortEmulations p1;

	private StcPortEmulations p2;

	@Before
	public void start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		StcProjectEmulations project = (StcProjectEmulations) tc.getTraffic().getStcProject();
		p1 = (StcPortEmulations) project.getPort(1, 1, 1);
		p2 = (StcPortEmulations) project.getPort(1, 1, 2);
	}

	private StcDevice device(StcPortEmulations port, int id, int count, String ip) throws Exception {
		port.addDevice(id, count, TrafficDevice.DeviceRole.HOST);
		StcDevice device = port.getDevice(id);
		device.configIp(ip, 24);
		return device;
	}

	/**
	 * The int passed on therefore depends on the declaration order of each enum.
	 */
	private static int c(Enum<?> e) {
		return e.ordinal();
	}

	@Test
	public void hostsJoinGroupsAndQuerierCountsItsQueries() throws Exception {
		StcMcastGroup group = new StcMcastGroup();
		group.configIpv4NetworkBlock("225.0.0.1", 32, 3, 1);
		StcIgmpHost host = (StcIgmpHost) device(p1, 1, 2, "10.0.0.2").configIGMP(EmulationRole.CLIENT);
		// Version is first set to IGMPv3 and checked, then replaced by IGMPv2, since the later
		// call overwrites it.
		host.configIgmp(c(IGMP.McastVersion.IGMPv3), true, false, false, false, 10);
		assertEquals("IGMP_V3", get(host, "Version"));
		host.configIgmp(c(IGMP.McastVersion.IGMPv2), true, false, false, false, 10);
		host.configGroupMembership(group, true);
		StcIgmpServer querier = (StcIgmpServer) device(p2, 1, 1, "10.0.0.1").configIGMP(EmulationRole.SERVER);
		querier.configIgmp(c(IGMP.McastVersion.IGMPv2), 2, 125, 10000, 3, 1000, 2);
		p1.createIgmpConfig();
		p1.getIgmpConfig().config(200, 0, 10);

		// The querier is started before any join and stopped before the last join, so that join
		// adds host frames but no queries.
		querier.sessionControl(c(IGMP.IgmpControl.StartQuerier));
		host.sessionControl(c(IGMP.IgmpControl.Join));
		host.sessionControl(c(IGMP.IgmpControl.Rejoin));
		host.sessionControl(c(IGMP.IgmpControl.Leave));
		querier.sessionControl(c(IGMP.IgmpControl.StopQuerier));
		// after stop no query is added
		host.sessionControl(c(IGMP.IgmpControl.Join));

		host.readResults();
		querier.readResults();
		// 2 hosts x 3 groups per join, rejoin, leave and join
		assertEquals(24, host.getCounter(c(IgmpCounterType.TxFrameCount)), 0);
		// 3 startup queries + 2 group-specific queries for each of the 3 groups left
		assertEquals(9, querier.getCounter(c(IgmpCounterType.TxFrameCount)), 0);
		// The querier receives the host frames from join, rejoin and leave only: 3 rounds × 2
		// hosts × 3 groups = 18.
		assertEquals(18, querier.getCounter(c(IgmpCounterType.RxFrameCount)), 0);
		// Each of the 2 hosts receives the querier's 9 queries.
		assertEquals(2 * 9, host.getCounter(c(IgmpCounterType.RxFrameCount)), 0);
		p1.getIgmpConfig().readIgmpResults();
		// The port-level figure equals the host's 24 because this host is the only IGMP device on
		// p1.
		assertEquals(24, p1.getIgmpConfig().getIgmpCounter(c(IgmpCounterType.TxFrameCount)), 0);
		assertEquals(0, p1.getIgmpConfig().getIgmpCounter(c(IgmpCounterType.RxUnknownTypeCount)), 0);
	}

	private StcIptvDevice box(StcPortEmulations port, int clients, StcObject channel, StcIptvViewingProfile profile)
			throws Exception {
		StcDevice device = device(port, 1, clients, "10.0.0.2");
		StcIgmpHost host = (StcIgmpHost) device.configIGMP(EmulationRole.CLIENT);
		StcIptvDevice box = device.configIPTV();
		// The box refers to its IGMP host, channel list and viewing profile by their handlers.
		box.configIptv(0, false, host.getHandler(), channel.getHandler(), profile.getHandler());
		return box;
	}

	private StcIptvViewingProfile zapEvery(int ms) throws Exception {
		StcIptvViewingProfile profile = new StcIptvViewingProfile();
		// Zaps upward at the given interval in ms, timed from one leave to the next.
		profile.configProfile(false, c(IptvViewingBehavior.ZapDirection.UP),
				c(IptvViewingBehavior.ZapIntervalType.LEAVE_TO_LEAVE), ms, 1, 0, 0, 1000, 1000);
		return profile;
	}

	@Test
	public void iptvBoxesZapThroughSourcedChannels() throws Exception {
		StcDevice source = device(p2, 1, 1, "10.0.0.1");
		StcMcastGroup group = new StcMcastGroup();
		group.configIpv4NetworkBlock("225.1.0.1", 32, 4, 1);
		group.configIptvChannelBlock("news", 1, true);
		group.configIptvChannelSubscribedSource(source);
		StcIptvChannelViewing channels = new StcIptvChannelViewing();
		channels.configChannels(1, 4, 1, 1, 1);
		StcIptvViewingProfile profile = zapEvery(100);
		StcIptvDevice box = box(p1, 2, channels, profile);
		// 40 frames to channel 2 from the source's port
		TestCenterPort sender = StandIn.port(2);
		// 40 bursts of 1 frame; portSetDurationMode pushes this to port 2 before its group starts.
		sender.setDurationMode(L23TrafficPort.DurationMode.BURSTS);
		sender.setBursts(40);
		sender.setBurstSize(1);
		tc.getTraffic().portSetDurationMode(sender);
		p2.addStream(1).getIpv4().configDaSA("225.1.0.2", "10.0.0.1");
		// Group 1 holds port 2 as the only sender, while group 2 is created empty.
		tc.getTraffic().HGCreateGroup(1);
		tc.getTraffic().HGAddtoGroup(1, 1, 1, 2);
		tc.getTraffic().HGCreateGroup(2);
		tc.getTraffic().HGStart(1);

		StcIptvDevice.configTest(60, c(IPTV.IptvTestType.CHANNEL_ZAPPING_TEST), 10, 0, true,
				folder.newFile("iptv.db").getPath());
		StcIptvDevice.testSessionControl(c(IPTV.IptvControl.START));
		// 350 ms at a 100 ms zap interval allows 3 channel changes per client, so the 2 clients
		// make at least 6.
		Thread.sleep(350);
		StcIptvDevice.testSessionControl(c(IPTV.IptvControl.STOP));
		assertTrue(StcIptvDevice.testStatus());
		// The start time is formatted as yyyy-MM-dd HH:mm:ss.
		assertTrue(StcIptvDevice.getStartTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		box.readResults();
		assertEquals(2, box.getCounter(c(IptvCounterType.NumClients)), 0);
		assertEquals(0, box.getCounter(c(IptvCounterType.JoinFailures)), 0);
		double changes = box.getCounter(c(IptvCounterType.NumOfChannelChanges));
		assertTrue(changes >= 2 * 3);
		channels.readResults();
		assertEquals(4, channels.getCounter(c(IptvChannelViewingCounterType.ChannelsNumOfChannels)), 0);
		profile.readResults();
		// The profile serves only this box, so its change count equals the box's.
		assertEquals(changes, profile.getCounter(c(IptvViewingBehaviorCounterType.ProfileNumOfChannelChanges)), 0);
		p1.readIptvResults();
		// All 40 frames sent from port 2 reach p1, with none dropped.
		assertEquals(40, p1.getIptvCounter(c(IptvPortCounterType.TotalPkts)), 0);
		assertEquals(0, p1.getIptvCounter(c(IptvPortCounterType.DroppedFrameCount)), 0);
		assertTrue(p1.getIptvCounter(c(IptvPortCounterType.Timestamp)) > 0);
	}

	@Test
	public void iptvTestFailsWhileABoxChannelHasNoSource() throws Exception {
		StcMcastGroup sourced = new StcMcastGroup();
		sourced.configIpv4NetworkBlock("225.2.0.1", 32, 1, 1);
		sourced.configIptvChannelBlock("one", 1, false);
		// Only the first channel gets a source; the second has none until it gets one below.
		sourced.configIptvChannelUserDefinedSource("10.9.0.1", 24, 1, 1);
		StcMcastGroup unsourced = new StcMcastGroup();
		unsourced.configIpv4NetworkBlock("225.2.0.2", 32, 1, 1);
		unsourced.configIptvChannelBlock("two", 2, false);
		StcIptvChannelViewing channels = new StcIptvChannelViewing();
		channels.configChannels(1, 2, 1, 1, 1);
		StcIptvDevice box = box(p1, 3, channels, zapEvery(1000));
		StcIptvDevice.configTest(0, c(IPTV.IptvTestType.CHANNEL_VERIFICATION_TEST), 10, 0, false, "");

		StcIptvDevice.testSessionControl(c(IPTV.IptvControl.START));
		assertFalse(StcIptvDevice.testStatus());
		box.readResults();
		// Each of the 3 clients fails to join the channel with no source.
		assertEquals(3, box.getCounter(c(IptvCounterType.JoinFailures)), 0);

		// Once the second channel has a source, starting the test again succeeds.
		unsourced.configIptvChannelUserDefinedSource("10.9.0.2", 24, 1, 1);
		StcIptvDevice.testSessionControl(c(IPTV.IptvControl.START));
		assertTrue(StcIptvDevice.testStatus());
	}
}
