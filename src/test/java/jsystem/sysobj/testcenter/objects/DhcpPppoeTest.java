/*
 * Runs DHCP and PPPoE sessions between port 1 and port 2 and reads a saved configuration back.
 * project() starts tc and sets the client and server port fields, so every test calls it first.
 * device() adds the next-numbered device with a MAC chosen by role, then gives it a DHCP or PPPoE
 * application. The session tests drive state with control-enum ordinals passed to sessionControl,
 * then check status(), counters and the session-info files written to the temporary folder. The
 * last test saves the configuration, releases and reloads it, and then finds the rebuilt objects
 * by name.
 */
package jsystem.sysobj.testcenter.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import jsystem.sysobj.testcenter.StandIn;
import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.testcenter.TestCenterPort;
import jsystem.sysobj.testcenter.TestCenterTraffic;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.counters.DhcpCounters.DhcpCounterType;
import jsystem.sysobj.traffic.counters.PPPoECounters.PPPoECounterType;
import jsystem.sysobj.traffic.emulations.DHCP.DhcpControl;
import jsystem.sysobj.traffic.emulations.PPPoE;
import jsystem.sysobj.traffic.emulations.PppoeClient;
import jsystem.sysobj.traffic.emulations.TrafficEmulation.EmulationRole;

/**
 * DHCP and PPPoE sessions and reading a loaded configuration, from TestCenter on the chassis stand-in.
 */
public class DhcpPppoeTest extends StandIn {

	/**
	 * Port (1,1,1) and port (1,1,2), set by project().
	 */
	private StcPortEmulations client;

	private StcPortEmulations server;

	private StcProjectEmulations project() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		TestCenterTraffic traffic = tc.getTraffic();
		client = (StcPortEmulations) traffic.getStcProject().getPort(1, 1, 1);
		server = (StcPortEmulations) traffic.getStcProject().getPort(1, 1, 2);
		return (StcProjectEmulations) traffic.getStcProject();
	}

	private StcApplication device(StcPortEmulations port, int count, EmulationRole role, boolean dhcp) throws Exception {
		// The new id is size + 1, so getDevice(size) right after returns the device just added as
		// long as ids run 1, 2, 3 on the port.
		port.addDevice(port.getDevices().size() + 1, count, TrafficDevice.DeviceRole.HOST);
		StcDevice d = port.getDevice(port.getDevices().size());
		// Client blocks start at MAC ...01:00 and servers at ...02:00; a block of 3 clients
		// reaches ...01:02.
		d.configMac(role == EmulationRole.CLIENT ? "00:00:00:00:01:00" : "00:00:00:00:02:00");
		return dhcp ? d.configDHCP(role) : d.configPppoe(role);
	}

	private List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void dhcpClientsBindToAStartedServerAndReleaseAndRenew() throws Exception {
		StcProjectEmulations project = project();
		StcDhcpClient c = (StcDhcpClient) device(client, 3, EmulationRole.CLIENT, true);
		// The three true flags, at positions 1, 8 and 10, give the three codes in OptionList.
		c.configureOptionList(true, false, false, false, false, false, false, true, false, true, false);
		c.configRelay(true, "circuit 7", false, "");
		c.configGeneral("box", true, false, true, 2, false);
		assertEquals("1 51 58 circuit 7 box 2", get(c, "OptionList").trim() + " " + get(c, "CircuitId") + " " + get(c, "HostName") + " "
				+ get(c, "RetryAttempts"));
		StcDhcpServer s = (StcDhcpServer) device(server, 1, EmulationRole.SERVER, true);
		s.configDefaultPool("10.9.0.10", 24, 100, "0.0.0.2", true, "10.9.0.1", "");
		s.configTimers(600, 50, 87.5, 60, 10, 10);
		client.createDhcpConfig();
		client.configDhcpConfiguration(50, 50, 10, 600, 2, 5, 576, 1, true);

		// The server is started before the clients bind; without it, binding fails, as
		// clientsWithoutAServerStayUnbound shows.
		s.sessionControl(DhcpControl.START.ordinal());
		c.sessionControl(DhcpControl.BIND.ordinal());
		assertTrue(c.status());
		assertEquals(3, c.getCounter(DhcpCounterType.TotalBoundCount.ordinal()), 0);
		assertEquals(60, c.getCounter(DhcpCounterType.MaxSetupTime.ordinal()), 0);
		s.readResults();
		assertEquals(3, s.getCounter(DhcpCounterType.CurrentBoundCount.ordinal()), 0);
		client.readDhcpResults();
		assertEquals(50, client.getDhcpCounter(DhcpCounterType.BindRate.ordinal()), 0);
		File info = new File(folder.getRoot(), "dhcp.txt");
		project.saveDhcpSessionInfo(info.getPath());
		assertEquals(4, lines(info).size());
		// One line per device block: handle, device count, state, then the last session's MAC and
		// IP, here the third client's ...01:02 and .14.
		assertTrue(lines(info).contains(c.getHandle() + " 3 BOUND 00:00:00:00:01:02 10.9.0.14"));
		assertTrue(lines(info).contains(s.getHandle() + " 1 IDLE 00:00:00:00:02:00 0.0.0.0"));

		// Release sets all 3 sessions idle; after rebinding, stopping the server makes the renewal
		// fail for all 3.
		c.sessionControl(DhcpControl.RELEASE.ordinal());
		assertFalse(c.status());
		assertEquals(3, c.getCounter(DhcpCounterType.CurrentIdleCount.ordinal()), 0);
		c.sessionControl(DhcpControl.BIND.ordinal());
		s.sessionControl(DhcpControl.STOP.ordinal());
		c.sessionControl(DhcpControl.RENEW.ordinal());
		assertFalse(c.status());
		assertEquals(3, c.getCounter(DhcpCounterType.TotalFailedCount.ordinal()), 0);
	}

	@Test
	public void pppoeClientsConnectToAServerAndDisconnectAndRetry() throws Exception {
		StcProjectEmulations project = project();
		StcPppoeClient c = (StcPppoeClient) device(client, 2, EmulationRole.CLIENT, false);
		c.configTimers(5, 6, 7, 8);
		c.configMessages(true, 9, true, 11, 12);
		c.configRelayAgent(true, true, false, PppoeClient.PppoeRelayAgentType.DSL_Forum.ordinal(), "c1", "r1");
		// The constant CHAP_MDS is stored as CHAP_MD5; the PAP call that follows replaces it, so
		// only the last call holds.
		c.configAuthentication(PPPoE.PPPoEAuthentication.CHAP_MDS.ordinal());
		assertEquals("CHAP_MD5", get(c, "Authentication"));
		c.configAuthentication(PPPoE.PPPoEAuthentication.PAP.ordinal());
		// PadiTimeout and PadrMaxAttempts take the first and fourth timer values (5, 8);
		// AutoRetryCount and EchoRequestGenFreq take 9 and 11 from configMessages.
		assertEquals("5 8 9 11 DSL_FORUM PAP", get(c, "PadiTimeout") + " " + get(c, "PadrMaxAttempts") + " " + get(c, "AutoRetryCount") + " "
				+ get(c, "EchoRequestGenFreq") + " " + get(c, "RelayAgentType") + " " + get(c, "Authentication"));
		client.getPppoeConfig();
		client.configPppoeConfiguration(EmulationRole.CLIENT.ordinal(), 20, 20, 5, false);
		StcPppoeServer s = (StcPppoeServer) device(server, 1, EmulationRole.SERVER, false);
		s.config("ac", true, false);
		s.configAddrPool("10.8.0.0", 1, 50);
		// Adding a PPPoE server device sets the server port's PPPoE config to the Server emulation
		// type.
		assertEquals("Server", get(server.getPppoeConfig(), "EmulationType"));

		c.sessionControl(PPPoE.PPPoEControl.START.ordinal());
		assertTrue(c.status());
		assertEquals(2, c.getCounter(PPPoECounterType.SessionsUp.ordinal()), 0);
		assertEquals(100, c.getCounter(PPPoECounterType.MaxSetupTime.ordinal()), 0);
		client.readPppoeResults();
		assertEquals(2, client.getPppoeCounter(PPPoECounterType.Sessions.ordinal()), 0);
		File info = new File(folder.getRoot(), "pppoe.txt");
		project.savePppoeSessionInfo(info.getPath());
		// Two clients from MAC ...01:00, so the last session shows ...01:01.
		assertTrue(lines(info).contains(c.getHandle() + " 2 CONNECTED 00:00:00:00:01:01 10.8.0.2"));

		c.sessionControl(PPPoE.PPPoEControl.STOP.ordinal());
		assertFalse(c.status());
		// After STOP, RETRY brings both sessions back up, which the server also counts.
		c.sessionControl(PPPoE.PPPoEControl.RETRY.ordinal());
		assertTrue(c.status());
		s.readResults();
		assertEquals(2, s.getCounter(PPPoECounterType.SessionsUp.ordinal()), 0);
	}

	@Test
	public void clientsWithoutAServerStayUnbound() throws Exception {
		project();
		StcDhcpClient dhcp = (StcDhcpClient) device(client, 2, EmulationRole.CLIENT, true);
		StcPppoeClient pppoe = (StcPppoeClient) device(client, 2, EmulationRole.CLIENT, false);
		// This server is never started, so the DHCP binds fail for both clients and the PPPoE
		// sessions never come up.
		StcDhcpServer stopped = (StcDhcpServer) device(server, 1, EmulationRole.SERVER, true);
		dhcp.sessionControl(DhcpControl.BIND.ordinal());
		pppoe.sessionControl(PPPoE.PPPoEControl.START.ordinal());
		assertFalse(dhcp.status());
		assertFalse(pppoe.status());
		assertEquals(0, dhcp.getCounter(DhcpCounterType.CurrentBoundCount.ordinal()), 0);
		assertEquals(2, dhcp.getCounter(DhcpCounterType.TotalFailedCount.ordinal()), 0);
		assertEquals(0, pppoe.getCounter(PPPoECounterType.SessionsUp.ordinal()), 0);
		stopped.readResults();
		assertEquals(0, stopped.getCounter(DhcpCounterType.TotalBoundCount.ordinal()), 0);
	}

	@Test
	public void aLoadedConfigurationIsReadAndReservedByName() throws Exception {
		StcProjectEmulations project = project();
		TestCenterTraffic traffic = tc.getTraffic();
		device(client, 2, EmulationRole.CLIENT, true);
		device(client, 1, EmulationRole.SERVER, false);
		client.addStream(1).configName("flow");
		// Saving, releasing port 0 and loading leaves the port named with an offline suffix until
		// a port is reserved under its name.
		traffic.saveConfigFile();
		traffic.portRelease(tc.getPorts()[0]);
		traffic.loadConfigFile();
		assertEquals("P1 (offline)", tc.getTraffic().getShell().evaluate("stc::get port1 -Name"));

		// readObjects rebuilds the port, device and stream objects, registering them in
		// StcObject's name map under their names.
		project.readObjects();
		StcPortEmulations loaded = (StcPortEmulations) StcObject.getName2object().get("P1");
		assertEquals(2, loaded.getDevices().size());
		StcDevice first = loaded.getDevice(1);
		assertTrue(first.getDhcp() instanceof StcDhcpClient);
		assertTrue(loaded.getDevice(2).getPppoe() instanceof StcPppoeServer);
		assertEquals("2", get(first, "DeviceCount"));
		assertEquals("00:00:00:00:01:00", get(first.getMac(), "SourceMac"));
		// The first device was given DHCP only, so its PPPoE application is null.
		assertNull(first.getPppoe());
		assertEquals("flow", loaded.getStream(1).getName());
		assertSame(loaded.getStream(1), StcObject.getName2object().get("flow"));
		// a stream read from its handle has its port and load profile
		loaded.getStream(1).configSettings(4, 9, 0);
		assertEquals("4", get(loaded.getStream(1).getProperty("AffiliationStreamBlockLoadProfile"), "Priority"));
		// In manual scheduling, the schedule entry targets the loaded stream.
		loaded.getGenerator().configDuration(L23TrafficPort.SchedulingMode.MANUAL_BASED, L23TrafficPort.DurationMode.BURSTS, 1, 1);
		assertEquals(loaded.getStream(1).getHandle(),
				get(loaded.getStream(1).getManualScheduling(), "AffiliationManualScheduleEntryStreamBlock-targets"));

		// Port 3 reserved under the name P1 takes over the loaded P1 object: its Location ends in
		// /1/3 and it goes online.
		TestCenterPort named = StandIn.port(3);
		named.setPortName("P1");
		named.setIp(StandIn.host());
		named.setMtu(4000);
		traffic.portReserveName(named);
		// Sends the MTU of 4000 set on named to the loaded port's Ethernet PHY.
		traffic.portSetEthernetAdvanced(named);
		assertEquals("4000", get(loaded.getEthernetPhy(), "Mtu"));
		assertTrue(get(loaded, "Location").endsWith("/1/3"));
		assertEquals("P1 TRUE", loaded.getName() + " " + get(loaded, "Online"));
		assertTrue(traffic.getLinkState(1, 1, 3));
	}
}
