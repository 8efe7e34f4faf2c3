/*
 * Builds emulated devices on TestCenter's emulation ports and checks the values they write, read
 * back through get(object, property). project() must run first, because it starts tc, which
 * emulationPort() uses. The tests cover how a device stacks its MAC, VLAN and IP layers and their
 * step or list modifiers, and ping replies that depend on the target addresses and the link state.
 * They also cover stream source and destination bindings for each encapsulation layer, and the
 * lookup of application handles by name.
 */
package jsystem.sysobj.testcenter.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import jsystem.sysobj.testcenter.StandIn;
import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.TrafficEmulation;

/**
 * Emulated devices, ping and stream binding, reached from TestCenter on the chassis stand-in.
 */
public class DevicesTest extends StandIn {

	/**
	 * The cast raises ClassCastException if the project is not an StcProjectEmulations.
	 */
	private StcProjectEmulations project() throws Exception {
		tc = StandIn.start(StandIn.host(), folder.getRoot());
		return (StcProjectEmulations) tc.getTraffic().getStcProject();
	}

	private StcPortEmulations emulationPort(int number) throws Exception {
		return (StcPortEmulations) tc.getTraffic().getStcProject().getPort(1, 1, number);
	}

	@Test
	public void deviceStacksMacVlansAndIpWithTheirModifiers() throws Exception {
		project();
		StcPortEmulations port = emulationPort(1);
		// addDevice(id, count, role): device 1 is a block of 3 routers, device 2 a single host.
		port.addDevice(1, 3, TrafficDevice.DeviceRole.ROUTER);
		port.addDevice(2, 1, TrafficDevice.DeviceRole.HOST);
		StcDevice d = port.getDevice(1);
		d.configMac("00:00:00:00:aa:01");
		d.configMacModifier("00:00:00:00:00:10");
		// Two VLAN layers, (priority 3, id 10, TPID 33024 = 0x8100) and then (5, 20, 37120 =
		// 0x9100); the second becomes the last VLAN and sits on the first.
		d.configVlan(3, 10, 33024);
		d.configVlan(5, 20, 37120);
		// The step of 2 applies to the last VLAN, as the IdStep assertion shows.
		d.configVlanModifier(2);
		d.configIp("10.1.0.1", 16);
		d.configIpModifier("0.0.0.4");
		d.configGateway("10.1.0.254", false, "00:00:00:00:00:fe");
		d.configGatewayModifier("0.0.1.0");
		d.configTos(StcDevice.TosType.DIFFSERV, 46);
		d.configContainedLink(port.getDevice(2).getHandler());
		// Wraps the handle the last VLAN is stacked on, which is the first VLAN, so get() can read
		// its properties, and that VLAN must in turn sit on the MAC.
		StcObject inner = new StcObject("VlanIf", d, get(d.getLastVlan(), "StackedOn"));
		assertEquals("3 10 " + d.getMac().getHandle(), get(inner, "Priority") + " " + get(inner, "VlanId") + " " + get(inner, "StackedOn"));
		// IP sits on the last VLAN, giving the order MAC, VLAN 10, VLAN 20, IP.
		assertEquals(d.getLastVlan().getHandle(), get(d.getIp(), "StackedOn"));
		assertEquals("20 2 37120", get(d.getLastVlan(), "VlanId") + " " + get(d.getLastVlan(), "IdStep") + " " + get(d.getLastVlan(), "Tpid"));
		assertEquals("10.1.0.1/16 0.0.0.4 10.1.0.254 0.0.1.0 false", get(d.getIp(), "Address") + "/" + get(d.getIp(), "PrefixLength") + " "
				+ get(d.getIp(), "AddrStep") + " " + get(d.getIp(), "Gateway") + " " + get(d.getIp(), "GatewayStep") + " "
				+ get(d.getIp(), "ResolveGatewayMac"));
		assertEquals("DIFFSERV 46", get(d.getIp(), "TosType") + " " + get(d.getIp(), "Tos"));
		assertEquals("00:00:00:00:aa:01 00:00:00:00:00:10", get(d.getMac(), "SourceMac") + " " + get(d.getMac(), "SrcMacStep"));
		assertEquals(StcProject.getRouterRole().getHandle(), get(d, "AssociatedDeviceRole-targets"));
		assertEquals(port.getDevice(2).getHandle(), get(d, "ContainedLink"));
		assertEquals(port.getHandle(), get(d.getGenParams(), "SelectedPort-targets"));

		// The list forms replace the step modifiers: the MAC reads IsRange false and holds the
		// given addresses in SrcMacList.
		d.configMacModifier(new String[] { "00:00:00:00:bb:01", "00:00:00:00:bb:07" });
		d.configVlanModifier(new int[] { 30, 31 });
		d.configIpModifier(new String[] { "10.2.0.1", "10.2.0.9" });
		d.configGatewayModifier(new String[] { "10.2.0.254" });
		assertEquals("false 00:00:00:00:bb:01 00:00:00:00:bb:07", get(d.getMac(), "IsRange") + " " + get(d.getMac(), "SrcMacList").trim());
		assertEquals("30 31", get(d.getLastVlan(), "IdList").trim());
		assertEquals("10.2.0.1 10.2.0.9|10.2.0.254", get(d.getIp(), "AddrList").trim() + "|" + get(d.getIp(), "GatewayList").trim());

		// After deletion only d remains as an EmulatedDevice child, and looking up id 2 gives
		// null.
		port.deleteDevice(2);
		assertEquals(Arrays.asList(d.getHandle()), port.getChildren("EmulatedDevice"));
		assertEquals(null, port.getDevice(2));
	}

	@Test
	public void pingSucceedsOnlyWhenADeviceOrHostHasTheAddress() throws Exception {
		project();
		StcPortEmulations p1 = emulationPort(1);
		StcPortEmulations p2 = emulationPort(2);
		p1.addDevice(1, 3, TrafficDevice.DeviceRole.HOST);
		StcDevice sender = p1.getDevice(1);
		sender.configIp("10.0.0.1", 24);
		p2.addDevice(1, 4, TrafficDevice.DeviceRole.HOST);
		StcDevice target = p2.getDevice(1);
		target.configIp("10.0.0.10", 24);
		target.configIpModifier("0.0.0.2");
		assertTrue(sender.pingStart("10.0.0.16", 3, 100));
		assertEquals("Ping 10.0.0.16 from " + sender.getName() + ": 3 sent, 3 received, reply from 10.0.0.16", sender.pingGetResults());
		assertFalse(sender.pingStart("10.0.0.17", 2, 100));
		assertEquals("Ping 10.0.0.17 from " + sender.getName() + ": 2 sent, 0 received", sender.pingGetResults());

		StcDevice host = p2.getHost();
		// The port's host gets an IPv4 interface object before configIp writes its address.
		host.setIp(new StcObject("Ipv4If", host));
		host.configIp("10.0.0.200", 24);
		assertTrue(sender.pingStart("10.0.0.200", 1, 100));
		// With the link on port (1,1,2) down, the host that replied before no longer answers.
		tc.getTraffic().setLinkState(false, 1, 1, 2);
		assertFalse(sender.pingStart("10.0.0.200", 1, 100));
	}

	@Test
	public void streamsBindToEachEncapsulationOfTheDevices() throws Exception {
		project();
		StcPortEmulations port = emulationPort(1);
		port.addDevice(1, 2, TrafficDevice.DeviceRole.HOST);
		port.addDevice(2, 2, TrafficDevice.DeviceRole.HOST);
		ArrayList<StcDevice> devices = new ArrayList<StcDevice>();
		// a and b are taken from this list in the same order, so the binding handles below follow
		// the order of the devices map.
		for (StcDevice d : port.getDevices().values()) {
			d.configVlan(1, 7, 33024);
			d.configPppoe(TrafficEmulation.EmulationRole.CLIENT);
			devices.add(d);
		}
		StcStreamEmulations stream = port.addStream(1);
		StcDevice a = devices.get(0);
		StcDevice b = devices.get(1);
		// Each row holds an encapsulation and the object of that layer on device a and on device
		// b.
		Object[][] layers = { { PacketStream.EncapsulationType.EthernetII, a.getMac(), b.getMac() },
				{ PacketStream.EncapsulationType.VLAN, a.getLastVlan(), b.getLastVlan() },
				{ PacketStream.EncapsulationType.PPPOE, a.getPppoe().getPppoe(), b.getPppoe().getPppoe() },
				{ PacketStream.EncapsulationType.PPP, a.getPppoe().getPpp(), b.getPppoe().getPpp() },
				{ PacketStream.EncapsulationType.IPv4, a.getIp(), b.getIp() } };
		for (Object[] layer : layers) {
			PacketStream.EncapsulationType encap = (PacketStream.EncapsulationType) layer[0];
			String handles = ((StcObject) layer[1]).getHandle() + " " + ((StcObject) layer[2]).getHandle();
			// Source binding takes both devices, so SrcBinding lists a's handle and then b's for
			// the layer.
			stream.configBindSa(devices, encap);
			// A new ArrayList holding only the second device, so DstBinding holds b's handle
			// alone.
			stream.configBindDa(new ArrayList<StcDevice>(devices.subList(1, 2)), encap);
			assertEquals(encap.name(), handles, get(stream, "SrcBinding").trim());
			assertEquals(((StcObject) layer[2]).getHandle(), get(stream, "DstBinding").trim());
			// The filter is the encapsulation name except PPPOE, which reads PPPoE.
			assertEquals(encap.name().equals("PPPOE") ? "PPPoE" : encap.name(), get(stream, "Filter"));
		}
	}

	@Test
	public void appHandlesAreEmptyForAnAbsentApplicationAndRefusedForAnUnknownOne() throws Exception {
		StcProjectEmulations project = project();
		StcPortEmulations port = emulationPort(1);
		port.addDevice(1, 1, TrafficDevice.DeviceRole.HOST);
		StcDhcpDevice dhcp = port.getDevice(1).configDHCP(TrafficEmulation.EmulationRole.CLIENT);
		// No IGMP application is configured, so nothing is returned; DHCP returns its handle
		// followed by one space.
		assertEquals("", project.getAllAppHandlles("igmp"));
		assertEquals(dhcp.getHandler() + " ", project.getAllAppHandlles("dhcp"));
		try {
			project.getAllAppHandlles("telepathy");
			// Reached only if no exception was thrown for the unknown name.
			fail();
		} catch (TrafficException e) {
			assertTrue(e.getMessage().contains("getTelepathy"));
		}
	}
}
