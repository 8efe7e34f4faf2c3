/*
 * Configures a DHCP server block on a device. The block holds the lease timers, and its default
 * pool child holds the addresses handed out. Both constructors set up addrPool, so
 * configDefaultPool works for new servers and for servers read from a handle. Session control and
 * results use server-side command and result names.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;

/**
 * DHCP server object in Spirent testcenter.
 */
public class StcDhcpServer extends StcDhcpDevice {

	/**
	 * Default address pool child; configDefaultPool writes here and never to the server block
	 * itself.
	 */
	private StcObject addrPool;

	public StcDhcpServer(StcDevice device) throws TrafficException {
		super("Dhcpv4ServerConfig", device);
		addrPool = new StcObject("Dhcpv4ServerDefaultPoolConfig", this, false);
	}

	public StcDhcpServer(StcDevice device, String handle)
			throws TrafficException {
		super("Dhcpv4ServerConfig", device, handle);
		addrPool = new StcObject("Dhcpv4ServerDefaultPoolConfig", this, false);
	}

	public void configDefaultPool(String start, int prefix, int count,
			String step, boolean limit, String routerList,
			String domainNameServerList) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("StartIpList", start);
		properties.put("PrefixLength", prefix);
		properties.put("HostAddrStep", step);
		properties.put("HostAddrCount", count);
		properties.put("LimitHostAddrCount", limit);
		properties.put("RouterList", routerList);
		properties.put("DomainNameServerList", domainNameServerList);
		addrPool.configProperties(properties);
	}

	/**
	 * Unlike the pool settings, the timers go on the server block itself.
	 */
	public void configTimers(int lease, double renew, double rebind,
			int minLease, int decline, int offer) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("LeaseTime", lease);
		properties.put("RenewalTimePercent", renew);
		properties.put("RebindingTimePercent", rebind);
		properties.put("MinAllowedLeaseTime", minLease);
		properties.put("DeclineReserveTime", decline);
		properties.put("OfferReserveTime", offer);
		configProperties(properties);
	}

	/**
	 * Servers are passed as -serverList, where clients use -blockList.
	 */
	@Override
	public void sessionControl(int command) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand(StcDhcpSessionControl
				.get(command), new Object[] { "-serverList", getHandler() }));
	}

	@Override
	public void readResults() throws TrafficException {
		results = new StcResults("Dhcpv4ServerResults", this, false);
		results.readResults();
	}

}
