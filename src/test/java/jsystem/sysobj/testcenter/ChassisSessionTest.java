/*
 * Tests the session side of TestCenter on StandIn's Tcl chassis. It covers what init sets up,
 * reconnect, apply, save and disconnect with the report entries they leave, a session manager,
 * local mode with an empty chassis address, and card and port inventory. It also covers reserving
 * and releasing ports, PHY, loopback and link settings, speed read from module descriptions, the
 * link-up timeout, saved configurations, and Tcl failures coming back as TrafficException. Most
 * tests start through StandIn.start and leave the TestCenter in tc for StandIn's @After
 * disconnect; a test that disconnects itself sets tc to null first.
 */
package jsystem.sysobj.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import jsystem.sysobj.testcenter.objects.StcObject;
import jsystem.sysobj.testcenter.objects.StcProject;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.TrafficPort10G;

/**
 * Start, chassis session, inventory, ports, port settings and files, through TestCenter on the
 * chassis stand-in.
 */
public class ChassisSessionTest extends StandIn {

	private TestCenterTraffic start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		return tc.getTraffic();
	}

	@Test
	public void initStartsTheDriverAndReservesThePorts() throws Exception {
		start();
		// init stores the project handle in the Tcl variable ::TestCenter::project, and it matches
		// StcProject's handle. ::rx_counts has no entries yet.
		assertEquals(tcl("set ::TestCenter::project"), StcProject.getProject().getHandle());
		assertEquals("", tcl("array names ::rx_counts"));
		// Two port children exist, one for each port passed to setPorts.
		assertEquals(2, StcProject.getProject().getChildren("port").size());
		assertTrue(tc.getTraffic().getLinkState(1, 1, 1));
	}

	@Test
	public void sessionConnectsReconnectsAppliesAndDisconnects() throws Exception {
		TestCenterTraffic traffic = start();
		traffic.reconnect();
		traffic.apply();
		assertEquals(Arrays.asList(1, 2), traffic.readCardIndexes(1));
		traffic.saveResults();
		// The test disconnects by itself, so tc is cleared to stop StandIn's @After step from
		// disconnecting a second time.
		traffic.disconnect();
		tc = null;
		// saveResults adds one report entry titled "Results file", and a file with the results
		// file's name lands in the report folder.
		assertEquals(Arrays.asList("Results file"), traffic.getReport().getTitles());
		assertTrue(new File(traffic.getReport().getFolder(), new File(traffic.getStcResultsFile()).getName()).isFile());
	}

	@Test
	public void sessionManagerOpensATestSession() throws Exception {
		// build() skips init, so the session manager can be set before init opens the session.
		tc = StandIn.build(StandIn.host(), folder.getRoot());
		tc.setSessionManager("manager");
		tc.init();
		assertEquals("manager", tcl("set ::stc_standin::session"));
	}

	@Test
	public void localModeSkipsTheChassis() throws Exception {
		// An empty chassis address leaves PhysicalChassisManager with no children, yet port 1/1/1
		// still reports a speed of 1000.
		tc = StandIn.start("", folder.getRoot());
		assertEquals("", tcl("stc::get [stc::get system1 -children-PhysicalChassisManager] -children"));
		assertEquals(1000, tc.getTraffic().portGetSpeed(1, 1, 1));
	}

	@Test
	public void inventoryReadsCardsPortsDescriptionsAndOwners() throws Exception {
		TestCenterTraffic traffic = start();
		assertEquals(Arrays.asList(1, 2), traffic.readCardIndexes(1));
		// Slot 1 lists ports 1 to 4, although only 1 and 2 are reserved.
		assertEquals(Arrays.asList(1, 2, 3, 4), traffic.readPortIndexes(1, 1));
		assertEquals("10/100/1000 Mbps copper module", traffic.cardGetDescription(1, 2));
		// A reserved port's owner is the Tcl platform user; the unreserved port 1/1/3 has an empty
		// owner.
		assertEquals(tcl("set tcl_platform(user)"), traffic.portGetOwner(1, 1, 1));
		assertEquals("", traffic.portGetOwner(1, 1, 3));
	}

	@Test
	public void portsAreMappedReservedResetClearedAndReleased() throws Exception {
		TestCenterTraffic traffic = start();
		// Port 1/1/3 is not one of tc's ports; it is reserved and then released again by itself.
		TestCenterPort third = StandIn.port(3);
		traffic.portReserve(third);
		traffic.readPortIndexes(1, 1);
		assertEquals(tcl("set tcl_platform(user)"), traffic.portGetOwner(1, 1, 3));
		traffic.HTResetPort(1, 1, 3);
		traffic.HTClearPort(1, 1, 3);
		traffic.portRelease(third);
		// After the release there are two port children again, and the port is no longer mapped.
		assertEquals(2, StcProject.getProject().getChildren("port").size());
		assertFalse(traffic.isMapped(third));
	}

	@Test
	public void portSettingsReachThePhy() throws Exception {
		TestCenterTraffic traffic = start();
		TestCenterPort port = tc.getPorts()[0];
		port.setMtu(9000);
		port.setPhyType(L23TrafficPort.EnumPhyType.TYPE_COPPER);
		// setPortPhy and setPort push the Java settings to the port. The MTU lands as "9000", and
		// copper reads back as phy type 0; the ten-gig test reads fiber as 1.
		traffic.setPortPhy(port);
		traffic.setPort(port);
		StcObject phy = traffic.getStcPort(1, 1, 1).getEthernetPhy();
		assertEquals("9000", phy.getProperty("Mtu"));
		assertEquals(0, traffic.portGetPhyType(1, 1, 1));
		assertEquals(1000, traffic.portGetSpeed(1, 1, 1));
		traffic.setLoopback(true, 1, 1, 1);
		assertEquals("LOCAL_LOOPBACK", phy.getProperty("DataPathMode"));
		// Taking the link down makes getLinkState false. It is brought back up before
		// HGWaitForPortsUp, which would otherwise time out as in waitingForADownLinkTimesOut.
		traffic.setLinkState(false, 1, 1, 2);
		assertFalse(traffic.getLinkState(1, 1, 2));
		traffic.setLinkState(true, 1, 1, 2);
		traffic.HGCreateGroup(1);
		traffic.HGAddtoGroup(1, 1, 1, 2);
		traffic.HGWaitForPortsUp(1);
		assertFalse(traffic.HTIsTransmiting(1, 1, 1));
	}

	@Test
	public void tenGigPortsTakeTheTenGigPhy() throws Exception {
		TestCenterTraffic traffic = start();
		// Speed follows the module description: "10/100/1000 Mbps copper module" gives 1000, and
		// this "10G fiber module" gives 10000 for port 2/1. The description is changed before the
		// port is reserved.
		StcProject.getProject().getSystem().getChassis().getModule(2).configProperty("Description", "10G fiber module");
		TestCenterPort port = StandIn.port(1);
		port.setSlot(2);
		port.setPhyType(L23TrafficPort.EnumPhyType.TYPE_FIBER);
		port.setTenG(new TrafficPort10G());
		// This ten-gig setting lands on the PHY's DeficitIdleCount property as "true".
		port.getTenG().setDefifitIdleCount(true);
		traffic.portReserve(port);
		traffic.setPortPhy(port);
		traffic.setPort(port);
		assertEquals(10000, traffic.portGetSpeed(1, 2, 1));
		assertEquals(1, traffic.portGetPhyType(1, 2, 1));
		assertEquals("true", traffic.getStcPort(1, 2, 1).getEthernetPhy().getProperty("DeficitIdleCount"));
	}

	@Test
	public void aDescriptionWithoutSpeedIsRefused() throws Exception {
		TestCenterTraffic traffic = start();
		// A description with no speed in it makes portGetSpeed throw, and the message names the
		// description.
		StcProject.getProject().getSystem().getChassis().getModule(1).configProperty("Description", "mystery module");
		try {
			traffic.portGetSpeed(1, 1, 1);
			fail();
		} catch (TrafficException e) {
			assertEquals("Can't find speed in description mystery module", e.getMessage());
		}
	}

	@Test
	public void waitingForADownLinkTimesOut() throws Exception {
		TestCenterTraffic traffic = start();
		// A one-second timeout. The message shows the port as chassis.slot.port (1.1.2) and gives
		// the number of seconds.
		traffic.setPortLinkTimeout(1);
		traffic.setLinkState(false, 1, 1, 2);
		traffic.HGCreateGroup(2);
		traffic.HGAddtoGroup(2, 1, 1, 2);
		try {
			traffic.HGWaitForPortsUp(2);
			fail();
		} catch (TrafficException e) {
			assertEquals("Port 1.1.2 is down after 1 seconds", e.getMessage());
		}
	}

	@Test
	public void savedConfigurationLoadsBack() throws Exception {
		TestCenterTraffic traffic = start();
		// The name is saved, changed and then loaded back. Loading restores "saved name", and the
		// saved file adds one report entry titled "STC Configuration File".
		traffic.getStcPort(1, 1, 1).configName("saved name");
		traffic.saveConfigFile();
		traffic.getStcPort(1, 1, 1).configName("changed");
		traffic.loadConfigFile();
		assertEquals("saved name", new StcObject("port", StcProject.getProject(), false).getName());
		assertEquals(Arrays.asList("STC Configuration File"), traffic.getReport().getTitles());
		// After saveLogFile and apply, the log sits at the run files path plus ".log"; StandIn
		// sets the run files path to "run" in the test folder.
		traffic.saveLogFile();
		traffic.apply();
		assertTrue(new File(traffic.getRunFiles() + ".log").isFile());
		StcProject.getProject().configTestResults(folder.getRoot().getPath());
		assertEquals(folder.getRoot().getPath(), new StcObject("TestResultSetting", StcProject.getProject(), false).getProperty("ResultsDirectory"));
	}

	@Test
	public void errorsBecomeTrafficExceptions() throws Exception {
		start();
		try {
			// An unknown child type throws a TrafficException beginning "No NoSuchChild under
			// project".
			new StcObject("NoSuchChild", StcProject.getProject(), false);
			fail();
		} catch (TrafficException e) {
			assertTrue(e.getMessage().startsWith("No NoSuchChild under project"));
		}
		// Either call in this block may throw. The test only requires the exception to be a
		// TrafficException carrying a Tcl error message.
		try {
			tc.getTraffic().getStcPort(1, 1, 1).getStream(7);
			tc.getTraffic().importStreamsFromFile("/no/such/file.pcap", 1, 1, 1);
			fail();
		} catch (TrafficException e) {
			assertTrue(e.getMessage().contains("Tcl error"));
		}
	}
}
