package jsystem.sysobj.testcenter.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import jsystem.sysobj.testcenter.StandIn;
import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.counters.EoamCCLocalCounters.EoamCCLocalCounterType;
import jsystem.sysobj.traffic.counters.EoamPortCounters.EoamCounterType;
import jsystem.sysobj.traffic.counters.LacpCounters.LacpCounterType;
import jsystem.sysobj.traffic.emulations.EoamCommand.EoamControl;
import jsystem.sysobj.traffic.emulations.LACP;
import jsystem.sysobj.traffic.emulations.LACP.LacpControl;
import jsystem.sysobj.traffic.emulations.LACP.LacpStatus;

/**
 * LACP aggregation and EOAM continuity check, through TestCenter's emulation project on the
 * chassis stand-in.
 */
public class LacpEoamTest extends StandIn {

	private StcProjectEmulations project;

	private StcPortEmulations p1;

	private StcPortEmulations p2;

	@Before
	public void start() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		project = (StcProjectEmulations) tc.getTraffic().getStcProject();
		p1 = (StcPortEmulations) project.getPort(1, 1, 1);
		p2 = (StcPortEmulations) project.getPort(1, 1, 2);
	}

	/**
	 * The emulation API takes enum values as int ordinals, so every control, status and counter
	 * goes through here.
	 */
	private static int c(Enum<?> e) {
		return e.ordinal();
	}

	/**
	 * The actor number sets the MAC's last digit, the actor port and the key (100 + actor): actor
	 * 7 gives MAC "00:10:94:00:00:07", port 7 and key 107, which the test reads back; only
	 * one-digit actors keep the MAC at two digits per byte.
	 */
	private StcLacpDevice lacp(StcPortEmulations port, int actor, StcLacpGroup group) throws Exception {
		StcLacpDevice lacp = port.configLacp();
		lacp.configProperties("00:10:94:00:00:0" + actor, actor, 3, 100 + actor, c(LACP.LacpTimeout.LONG),
				c(LACP.LacpActivity.ACTIVE), group);
		return lacp;
	}

	@Test
	public void lacpMembersOfAGroupExchangePdus() throws Exception {
		StcLacpGroup group = new StcLacpGroup(project);
		group.configProperties("lag", "00:00:00:00:0a:0b", 9);
		StcLacpDevice a = lacp(p1, 7, group);
		StcLacpDevice b = lacp(p2, 8, group);
		a.sessionControl(c(LacpControl.START));
		b.sessionControl(c(LacpControl.START));
		a.sessionControl(c(LacpControl.STOP));
		b.sessionControl(c(LacpControl.STOP));

		a.readResults();
		assertEquals("7", a.getResult(c(LacpCounterType.ActorPort)));
		assertEquals("107", a.getResult(c(LacpCounterType.ActorOperationalKey)));
		assertEquals("00:00:00:00:0a:0b", a.getResult(c(LacpCounterType.ActorSystemId)));
		// stopped: no partner, PDUs sent so far kept
		assertEquals("0", a.getResult(c(LacpCounterType.PartnerPort)));
		assertTrue(Integer.parseInt(a.getResult(c(LacpCounterType.TxLacpPduCount))) >= 1);
		// After both resume, a learns b as its partner: b was built with actor 8, so partner port
		// 8 and partner key 108.
		a.sessionControl(c(LacpControl.RESUME));
		b.sessionControl(c(LacpControl.RESUME));
		a.readResults();
		b.readResults();
		assertEquals("8", a.getResult(c(LacpCounterType.PartnerPort)));
		assertEquals("108", a.getResult(c(LacpCounterType.PartnerOperationalKey)));
		assertEquals("9", a.getResult(c(LacpCounterType.PartnerSystemPriority)));
		// The results are compared as strings: every PDU b sent must show up in a's received
		// count.
		assertEquals(b.getResult(c(LacpCounterType.TxLacpPduCount)), a.getResult(c(LacpCounterType.RxLacpPduCount)));
	}

	@Test
	public void lacpStateMapsToStatus() throws Exception {
		StcLacpGroup group = new StcLacpGroup(project);
		group.configProperties("lag", "00:00:00:00:00:01", 1);
		StcLacpDevice a = lacp(p1, 1, group);
		StcLacpDevice b = lacp(p2, 2, group);
		// NO_STATE before the first start
		assertEquals(c(LacpStatus.DOWN), a.status());
		// With only one side started the session stays in EXCHANGE; it reaches UP only once the
		// other member starts.
		a.sessionControl(c(LacpControl.START));
		assertEquals(c(LacpStatus.EXCHANGE), a.status());
		b.sessionControl(c(LacpControl.START));
		assertEquals(c(LacpStatus.UP), a.status());
		// Stopping one member takes it DOWN and puts its peer back to EXCHANGE rather than DOWN.
		b.sessionControl(c(LacpControl.STOP));
		assertEquals(c(LacpStatus.DOWN), b.status());
		assertEquals(c(LacpStatus.EXCHANGE), a.status());
		b.sessionControl(c(LacpControl.RESUME));
		assertEquals(c(LacpStatus.UP), b.status());
	}

	private StcEoamDevice eoam(StcPortEmulations port, String mac) throws Exception {
		port.addDevice(1, 1, TrafficDevice.DeviceRole.HOST);
		StcDevice device = port.getDevice(1);
		device.configMac(mac);
		device.configEoam();
		return device.getEoam();
	}

	private static final String MAC1 = "00:10:94:00:01:01";

	private static final String MAC2 = "00:10:94:00:02:02";

	@Test
	public void eoamEndPointsOfOneAssociationCountContinuityChecks() throws Exception {
		StcEoamMA ma = new StcEoamMA();
		// The association lists its remote end points by id and MAC (11 for MAC1, 12 for MAC2),
		// and configMa binds each device to one of these ids.
		ma.configRemote(11, MAC1);
		ma.configRemote(12, MAC2);
		StcEoamDevice e1 = eoam(p1, MAC1);
		StcEoamDevice e2 = eoam(p2, MAC2);
		e1.configNextHop(p2.getDevice(1));
		e1.configMa(ma, 11);
		e2.configMa(ma, 12);
		e1.configCC(null);
		e2.configCC(new String[] { MAC1 });
		e1.sessionControl(c(EoamControl.START));
		e2.sessionControl(c(EoamControl.START));
		e1.sessionControl(c(EoamControl.STOP));
		e2.sessionControl(c(EoamControl.STOP));

		e1.readResults();
		e2.readResults();
		double tx1 = e1.getCounter(c(EoamCCLocalCounterType.ContChkTxCount));
		double tx2 = e2.getCounter(c(EoamCCLocalCounterType.ContChkTxCount));
		assertTrue(tx1 >= 1 && tx2 >= 1);
		// e1 multicasts to e2; e2 unicasts to e1's MAC
		assertEquals(tx1, e2.getCounter(c(EoamCCLocalCounterType.ContChkRxCount)), 0);
		assertEquals(tx2, e1.getCounter(c(EoamCCLocalCounterType.ContChkRxCount)), 0);
		// The port-level counters add up the end points on the port; p1 holds only e1, so they
		// show one MEG, one end point and e1's transmit count.
		p1.readEoamResults();
		assertEquals(tx1, p1.getEoamCounter(c(EoamCounterType.ContChkTxCount)), 0);
		assertEquals(1, p1.getEoamCounter(c(EoamCounterType.NumOfMegs)), 0);
		assertEquals(1, p1.getEoamCounter(c(EoamCounterType.NumOfMegEndPoints)), 0);
	}

	@Test
	public void eoamConfigMaWithoutIdKeepsTheEndPointId() throws Exception {
		StcEoamMA ma = new StcEoamMA();
		ma.configRemote(21, MAC1);
		ma.configRemote(22, MAC2);
		StcEoamDevice e1 = eoam(p1, MAC1);
		StcEoamDevice e2 = eoam(p2, MAC2);
		e1.configMa(ma, 21);
		e2.configMa(ma, 22);
		// An id of -1 rebinds the association but leaves the id 22 set on the line before.
		e2.configMa(ma, -1);
		// unicast to a MAC that is not e2's: e2 receives nothing
		e1.configCC(new String[] { "00:10:94:00:09:09" });
		e2.configCC(null);
		e1.sessionControl(c(EoamControl.START));
		e2.sessionControl(c(EoamControl.START));
		e1.sessionControl(c(EoamControl.STOP));
		e2.sessionControl(c(EoamControl.STOP));

		e1.readResults();
		e2.readResults();
		double tx2 = e2.getCounter(c(EoamCCLocalCounterType.ContChkTxCount));
		assertEquals(0, e2.getCounter(c(EoamCCLocalCounterType.ContChkRxCount)), 0);
		// e2 kept id 22, a remote end point of the association: e1 takes its messages
		assertEquals(tx2, e1.getCounter(c(EoamCCLocalCounterType.ContChkRxCount)), 0);
		assertEquals(0, e1.getCounter(c(EoamCCLocalCounterType.DroppedPktCount)), 0);
		// an id the association does not know: dropped
		e2.configMa(ma, 23);
		e1.readResults();
		assertEquals(0, e1.getCounter(c(EoamCCLocalCounterType.ContChkRxCount)), 0);
		assertEquals(tx2, e1.getCounter(c(EoamCCLocalCounterType.DroppedPktCount)), 0);
	}
}
