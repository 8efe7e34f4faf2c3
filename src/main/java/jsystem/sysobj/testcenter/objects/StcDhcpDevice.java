/*
 * Shared base for DHCP server and client blocks. A table maps DHCP control values to the command
 * names that subclasses' sessionControl sends. status and counter reads use the results loaded by
 * the subclass's readResults.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.DHCP;

public abstract class StcDhcpDevice extends StcApplication {

	/**
	 * Keyed by enum ordinal, so reordering DhcpControl changes which command runs.
	 */
	protected static final ConversionTable StcDhcpSessionControl = new ConversionTable();
	static {
		StcDhcpSessionControl.put(DHCP.DhcpControl.START.ordinal(),
				"Dhcpv4StartServerCommand");
		StcDhcpSessionControl.put(DHCP.DhcpControl.STOP.ordinal(),
				"Dhcpv4StopServerCommand");
		StcDhcpSessionControl.put(DHCP.DhcpControl.BIND.ordinal(),
				"Dhcpv4BindCommand");
		StcDhcpSessionControl.put(DHCP.DhcpControl.RELEASE.ordinal(),
				"Dhcpv4ReleaseCommand");
		StcDhcpSessionControl.put(DHCP.DhcpControl.RENEW.ordinal(),
				"Dhcpv4RenewCommand");
	}

	public StcDhcpDevice(String object, StcDevice device)
			throws TrafficException {
		super(object, device);
	}

	public StcDhcpDevice(String object, StcDevice device, String handle)
			throws TrafficException {
		super(object, device, handle);
	}

	/**
	 * Reads fresh results, then is true only if every device is bound; for example, a 10-device
	 * block needs TotalBoundCount 10.
	 */
	@Override
	public boolean status() throws TrafficException {
		readResults();
		return results.getCounter("TotalBoundCount") == device.getCount();
	}

	@Override
	public double getCounter(int counter) throws TrafficException {
		return getCounter(StcCountersEmulations.StcDhcpCounterType.get(counter));
	}

}
