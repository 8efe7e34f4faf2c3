/*
 * Models an emulated device block on a traffic-generator port as a stack of layers, with protocol
 * blocks (PPPoE, DHCP, IGMP, IPTV, EOAM) attached on request. The layers are an Ethernet layer,
 * optional VLAN layers and an IPv4 layer on top. Each config method sends a property map to one
 * layer. The VLAN and PPPoE methods also rewire the StackedOn links, so the IPv4 layer sits on the
 * layer they add. The handle constructor wraps an existing object, and readObjects then rebuilds
 * the layer and protocol references. Pinging runs a perform command and stores the port's report
 * in a Tcl array that both ping methods read.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.TrafficEmulation;
import jsystem.sysobj.traffic.phy.PhyInterface;

import org.apache.commons.lang.ArrayUtils;

public class StcDevice extends StcObject implements PhyInterface {

	/**
	 * The constant's name() is sent as the TosType property by configTos.
	 */
	public static enum TosType {
		TOS, DIFFSERV
	};

	private StcPort port;

	private StcObject mac;

	private StcObject ip;

	/**
	 * Topmost VLAN layer added by configVlan. While it is null, the Ethernet layer is the base
	 * that new VLANs and PPPoE stack on. The VLAN modifier methods act on this layer, so they need
	 * it set.
	 */
	private StcObject lastVlan = null;

	/**
	 * Number of devices in the block, sent as DeviceCount; DHCP status compares the bound count
	 * with it.
	 */
	private int count;

	/**
	 * Created on first use by getGenParams and reused afterwards.
	 */
	private StcObject genParams = null;

	private StcPppoeDevice pppoe;

	private StcDhcpDevice dhcp;

	private StcEoamDevice eoam;

	private StcIgmpDevice igmp;

	private StcIptvDevice iptv;

	/**
	 * The Ethernet and IPv4 layers are created first because their handlers are needed for
	 * TopLevelIf and PrimaryIf. IPv4 is stacked on Ethernet only after the device itself is
	 * configured. The role chooses between the project's router and host role objects.
	 */
	public StcDevice(StcPort port, int count, TrafficDevice.DeviceRole role)
			throws TrafficException {
		super("EmulatedDevice", StcProject.getProject());
		this.port = port;
		this.count = count;
		mac = new StcObject("EthIIIf", this);
		ip = new StcObject("Ipv4If", this);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DeviceCount", count);
		properties.put("AffiliatedPort", port.getHandler());
		properties.put("TopLevelIf", ip.getHandler());
		properties.put("PrimaryIf", ip.getHandler());
		properties
				.put("AssociatedDeviceRole-targets", (role == TrafficDevice.DeviceRole.ROUTER)
						? StcProject.getRouterRole().getHandler()
						: StcProject.getHostRole().getHandler());
		this.configProperties(properties);
		ip.configProperty("StackedOn", mac.getHandler());
	}

	/**
	 * Creates a Host under the port instead of an emulated device, and only the Ethernet layer is
	 * made. ip stays null, so IPv4 methods cannot be used on such a device.
	 */
	public StcDevice(StcPort port) throws TrafficException {
		super("Host", port, false);
		this.port = port;
		mac = new StcObject("EthIIIf", this);
	}

	/**
	 * port, mac and ip are not set here; readObjects fills mac, ip and the protocol blocks from
	 * the children.
	 */
	public StcDevice(String handle) throws TrafficException {
		super("EmulatedDevice", StcProject.getProject(), handle);
	}

	/**
	 * Splits the space-separated child list and sorts each handle by substring. A handle
	 * containing "ethiiif" becomes mac, and client and server block types are told apart by their
	 * names. VLAN layers match no case, so lastVlan stays null after reading. If two children
	 * match the same case, the later one wins.
	 */
	public void readObjects() throws TrafficException {
		for (String child : getChildren().split(" ")) {
			if (child.contains("ethiiif")) {
				setMac(new StcObject("EthIIIf", this, child));
			} else if (child.contains("ipv4if")) {
				setIp(new StcObject("Ipv4If", this, child));
			} else if (child.contains("dhcpv4blockconfig")) {
				setDhcp(new StcDhcpClient(this, child));
			} else if (child.contains("dhcpv4serverconfig")) {
				setDhcp(new StcDhcpServer(this, child));
			} else if (child.contains("pppoeclientblockconfig")) {
				setPppoe(new StcPppoeClient(this, child));
			} else if (child.contains("pppoeserverblockconfig")) {
				setPppoe(new StcPppoeServer(this, child));
			} else if (child.contains("igmphostconfig")) {
				setIgmp(new StcIgmpHost(this, child));
			} else if (child.contains("igmprouterconfig")) {
				setIgmp(new StcIgmpServer(this, child));
			} else if (child.contains("iptvstbblockconfig")) {
				setIptv(new StcIptvDevice(this, child));
			}
		}
	}

	/**
	 * SelectedPort is re-applied on every call, not only at creation, so the params follow the
	 * current port.
	 */
	public StcObject getGenParams() throws TrafficException {
		if (genParams == null) {
			genParams = new StcObject("EmulatedDeviceGenParams", StcProject
					.getProject());
		}
		genParams.configProperty("SelectedPort-targets", getPort()
				.getHandler());
		return genParams;
	}

	public void configMac(String address) throws TrafficException {
		mac.configProperty("SourceMac", address);
	}

	/**
	 * Puts the MAC layer in range mode, where each next device's source MAC advances by step. The
	 * array variant below switches to list mode, and whichever runs last sets IsRange.
	 */
	public void configMacModifier(String step) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", true);
		properties.put("SrcMacStep", step);
		mac.configProperties(properties);
	}

	public void configMacModifier(String[] macs) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", false);
		properties.put("SrcMacList", buildModifierList(macs));
		mac.configProperties(properties);
	}

	/**
	 * Each call adds a VLAN layer on the previous one, or on Ethernet for the first, and moves
	 * IPv4 onto it. For example, two calls build Ethernet, VLAN A, VLAN B, IPv4. StackedOn is read
	 * from the old lastVlan before lastVlan is replaced.
	 */
	public void configVlan(int priority, int id, int tpid)
			throws TrafficException {
		StcObject vlan = new StcObject("VlanIf", this);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Priority", priority);
		properties.put("VlanId", id);
		properties.put("Tpid", tpid);
		if (lastVlan == null) {
			properties.put("StackedOn", mac.getHandler());
		} else {
			properties.put("StackedOn", lastVlan.getHandler());
		}
		lastVlan = vlan;
		lastVlan.configProperties(properties);
		ip.configProperty("StackedOn", lastVlan.getHandler());
	}

	/**
	 * Requires a prior configVlan, and only the most recent VLAN layer gets the step.
	 */
	public void configVlanModifier(int step) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", true);
		properties.put("IdStep", step);
		lastVlan.configProperties(properties);
	}

	public void configVlanModifier(int[] ids) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", false);
		// ArrayUtils.toObject boxes the ints so they share the list builder used by the string
		// variants.
		properties.put("IdList", buildModifierList(ArrayUtils.toObject(ids)));
		lastVlan.configProperties(properties);
	}

	public void configIp(String address, int prefix) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Address", address);
		properties.put("PrefixLength", prefix);
		ip.configProperties(properties);
	}

	public void configGateway(String gateway, boolean resolveGatewayMac,
			String gatewayMac) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Gateway", gateway);
		properties.put("ResolveGatewayMac", resolveGatewayMac);
		properties.put("GatewayMac", gatewayMac);
		ip.configProperties(properties);
	}

	public void configIpModifier(String step) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", true);
		properties.put("AddrStep", step);
		ip.configProperties(properties);
	}

	public void configIpModifier(String[] ips) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", false);
		properties.put("AddrList", buildModifierList(ips));
		ip.configProperties(properties);
	}

	public void configGatewayModifier(String step) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", true);
		properties.put("GatewayStep", step);
		ip.configProperties(properties);
	}

	public void configGatewayModifier(String[] gateways)
			throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IsRange", false);
		properties.put("GatewayList", buildModifierList(gateways));
		ip.configProperties(properties);
	}

	public void configTos(TosType tosType, int tos) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("TosType", tosType.name());
		properties.put("Tos", tos);
		ip.configProperties(properties);
	}

	/**
	 * Used by configPppoe: the IPv4 address comes from the PPPoE protocol, and gateway MAC
	 * resolution is switched on.
	 */
	public void configIpResolve() throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("AddrResolver", "PppoeProtocol");
		properties.put("ResolveGatewayMac", true);
		properties.put("GatewayMacResolver", "default");
		ip.configProperties(properties);
	}

	/**
	 * Used for connecting between 2 devices.
	 * 
	 * @param link
	 *            handler of link object
	 * @throws TrafficException
	 */
	public void configContainedLink(String link) throws TrafficException {
		configProperty("ContainedLink", link);
	}

	// Tcl array holding the last ping report of this device
	String resArr = getVariableName() + "PingReport";

	/**
	 * Returns true only when the report's FailedPingCount is exactly "0". It runs PingStartCommand
	 * and waits for it to finish. It then replaces the Tcl array with the port's report, unsetting
	 * it first so keys from an earlier report cannot remain. The ip parameter shadows the ip layer
	 * field here.
	 */
	public boolean pingStart(String ip, int count, int interval)
			throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DeviceList", getHandler());
		properties.put("PingIpv4DstAddr", ip);
		properties.put("FrameCount", Integer.toString(count));
		properties.put("TimeInterval", Integer.toString(interval));
		properties.put("WaitForPingToFinish", true);

		ShellCommand cmd = new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.PERFORM,
				"PingStartCommand", TclShellUtils
						.buildPropertiesString(properties));
		handelShellCommand(cmd, "");
		cmd = new ShellCommand("array unset " + resArr + "; array set " + resArr
				+ " {" + port.pingGetReport() + "}");
		handelShellCommand(cmd, "");
		cmd = new ShellCommand("set returnValue $" + resArr
				+ "(-FailedPingCount)");
		return handelShellCommand(cmd, "").equals("0");
	}

	/**
	 * Relies on pingStart having filled the report array.
	 */
	public String pingGetResults() throws TrafficException {
		ShellCommand cmd = new ShellCommand("set returnValue $" + resArr
				+ "(-PingResult)");
		return handelShellCommand(cmd, "");
	}

	/**
	 * Inserts PPPoE between the base layer and IPv4. PPPoE stacks on lastVlan or Ethernet, PPP
	 * stacks on PPPoE, IPv4 moves onto PPP, and address resolution switches to PPPoE. The base is
	 * read at call time, so VLANs must be configured before this call.
	 */
	public StcPppoeDevice configPppoe(TrafficEmulation.EmulationRole role)
			throws TrafficException {
		pppoe = (role == TrafficEmulation.EmulationRole.SERVER) ? new StcPppoeServer(this)
				: new StcPppoeClient(this);
		pppoe.configProperty("UsesIf", ip.getHandler() + " "
				+ pppoe.getPppoe().getHandler());
		pppoe.getPppoe().configProperty(
				"StackedOn",
				lastVlan == null ? mac.getHandler() : lastVlan.getHandler());
		pppoe.getPpp().configProperty("StackedOn",
				pppoe.getPppoe().getHandler());
		ip.configProperty("StackedOn", pppoe.getPpp().getHandler());
		configIpResolve();
		return pppoe;
	}

	/**
	 * Only creates and records the block; unlike PPPoE, no layers are restacked.
	 */
	public StcIgmpDevice configIGMP(TrafficEmulation.EmulationRole role) throws TrafficException {
		igmp = (role == TrafficEmulation.EmulationRole.SERVER) ? new StcIgmpServer(this)
				: new StcIgmpHost(this);
		return igmp;
	}

	public StcIptvDevice configIPTV() throws TrafficException {
		iptv = new StcIptvDevice(this);
		return iptv;
	}

	/**
	 * The role picks server or client; the block is stored for getDhcp and readObjects'
	 * counterpart.
	 */
	public StcDhcpDevice configDHCP(TrafficEmulation.EmulationRole role) throws TrafficException {
		dhcp = (role == TrafficEmulation.EmulationRole.SERVER) ? new StcDhcpServer(this)
				: new StcDhcpClient(this);
		return dhcp;
	}

	public void configEoam() throws TrafficException {
		eoam = new StcEoamDevice(this);
	}

	/**
	 * The stored port must be an StcPortEmulations at run time, otherwise the cast fails.
	 */
	public StcPortEmulations getPort() {
		return (StcPortEmulations) port;
	}

	public StcObject getMac() {
		return mac;
	}

	public StcObject getIp() {
		return ip;
	}

	public StcObject getLastVlan() {
		return lastVlan;
	}

	public int getCount() {
		return count;
	}

	public StcPppoeDevice getPppoe() {
		return pppoe;
	}

	public StcDhcpDevice getDhcp() {
		return dhcp;
	}

	public StcIgmpDevice getIgmp() {
		return igmp;
	}

	public StcIptvDevice getIptv() {
		return iptv;
	}

	public StcEoamDevice getEoam() {
		return eoam;
	}

	public void setPort(StcPort port) {
		this.port = port;
	}

	/**
	 * The setters only replace references; they do not restack any layer.
	 */
	public void setMac(StcObject mac) {
		this.mac = mac;
	}

	public void setIp(StcObject ip) {
		this.ip = ip;
	}

	public void setPppoe(StcPppoeDevice pppoe) {
		this.pppoe = pppoe;
	}

	public void setDhcp(StcDhcpDevice dhcp) {
		this.dhcp = dhcp;
	}

	public void setIgmp(StcIgmpDevice igmp) {
		this.igmp = igmp;
	}

	public void setIptv(StcIptvDevice iptv) {
		this.iptv = iptv;
	}

}
