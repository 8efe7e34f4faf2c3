/*
 * Configures a PPPoE server block with an IPv4 peer address pool child. Building a new server also
 * sets the port's PPPoE config EmulationType to Server, creating that config if needed. config
 * sets the access concentrator name and vendor tag echoing. configAddrPool sets the pool child,
 * and readResults reads PppoeServerBlockResults into the inherited results field.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcPppoeServer extends StcPppoeDevice {

	/**
	 * Child of this block that holds the peer address pool; both constructors create it.
	 */
	private StcObject pppoePeerPool;

	public StcPppoeServer(StcDevice device) throws TrafficException {
		super("PppoeServerBlockConfig", device);
		// getPppoeConfig creates the port's PppoxPortConfig if it does not exist yet.
		device.getPort().getPppoeConfig().configProperty("EmulationType", "Server");
		pppoePeerPool = new StcObject("PppoeServerIpv4PeerPool", this, false);
	}

	public StcPppoeServer(StcDevice device, String handle) throws TrafficException {
		// Wrapping an existing handle leaves the port's emulation type unchanged.
		super("PppoeServerBlockConfig", device, handle);
		pppoePeerPool = new StcObject("PppoeServerIpv4PeerPool", this, false);
	}

	public void config(String acName, boolean echoVendorSpecificTagInPado, boolean echoVendorSpecificTagInPads) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("AcName", acName);
		properties.put("EchoVendorSpecificTagInPado", echoVendorSpecificTagInPado);
		properties.put("EchoVendorSpecificTagInPads", echoVendorSpecificTagInPads);
		configProperties(properties);
	}

	/**
	 * The values are set on the peer pool child, not on the block, as Ipv4PeerPoolAddr,
	 * AddrIncrement and NetworkCount.
	 */
	public void configAddrPool(String start, long step, int count) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Ipv4PeerPoolAddr", start);
		properties.put("AddrIncrement", step);
		properties.put("NetworkCount", count);
		pppoePeerPool.configProperties(properties);
	}

	@Override
	public void readResults() throws TrafficException {
		// A new results object is built and read on every call.
		results = new StcResults("PppoeServerBlockResults", this, false);
		results.readResults();
	}

}
