package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.IGMP;

/**
 * <b>This class represents an object in STC.</b> <br>
 * Base class of the emulated IGMP devices (host and router).
 */
public abstract class StcIgmpDevice extends StcApplication {

	/** Map for translation of the {@link IGMP.McastVersion} to IGMPv1/v2/v3 */
	protected static final ConversionTable StcMcastVersion;

	static {
		// Both tables are keyed by enum ordinal, so entries follow the order of the constants in
		// IGMP.
		StcMcastVersion = new ConversionTable();
		StcMcastVersion.put(IGMP.McastVersion.IGMPv1.ordinal(), "IGMP_V1");
		StcMcastVersion.put(IGMP.McastVersion.IGMPv2.ordinal(), "IGMP_V2");
		StcMcastVersion.put(IGMP.McastVersion.IGMPv3.ordinal(), "IGMP_V3");
	}

	/**
	 * Map for translation of the {@link IGMP.IgmpControl} commands to the STC perform commands that
	 * start/stop the querier and join/rejoin/leave the groups.
	 */
	protected static final ConversionTable StcIgmpControl;

	static {
		StcIgmpControl = new ConversionTable();
		StcIgmpControl.put(IGMP.IgmpControl.StartQuerier.ordinal(), "IgmpMldStartQuerierCommand");
		StcIgmpControl.put(IGMP.IgmpControl.StopQuerier.ordinal(), "IgmpMldStopQuerierCommand");
		StcIgmpControl.put(IGMP.IgmpControl.Join.ordinal(), "IgmpMldJoinGroupsCommand");
		StcIgmpControl.put(IGMP.IgmpControl.Rejoin.ordinal(), "IgmpMldRejoinGroupsCommand");
		StcIgmpControl.put(IGMP.IgmpControl.Leave.ordinal(), "IgmpMldLeaveGroupsCommand");
	}

	/**
	 * Creates new device of this type on the specified device with default handle
	 * 
	 * @param object
	 *            - tcl name of the object
	 * @param parent
	 * @throws TrafficException
	 */
	public StcIgmpDevice(String object, StcDevice parent) throws TrafficException {
		// A newly created device is linked to its parent's IPv4 object through UsesIf. The handle
		// constructor skips this link because it attaches to an existing device.
		super(object, parent);
		// add the pointer to the related IPv4 object
		configProperty("UsesIf", parent.getIp().getHandler());
	}

	/**
	 * Creates a new device object with the specified handle
	 * 
	 * @param object
	 * @param parent
	 * @param handle
	 * @throws TrafficException
	 */
	public StcIgmpDevice(String object, StcDevice parent, String handle) throws TrafficException {
		super(object, parent, handle);
	}

	/**
	 * The function simply override the control command in the control tool delegating the command to STC
	 */
	@Override
	public void sessionControl(int command) throws TrafficException {
		// Control command, performed by STC on this device
		SpirentPerformCommand cmd = new SpirentPerformCommand(StcIgmpControl.get(command),
				new Object[] { "-blockList", getHandler() });
		handelShellCommand(cmd);
	}

	/**
	 * Always false, whatever the device is actually doing.
	 */
	@Override
	public boolean status() throws TrafficException {
		// running status is not supported for IGMP devices
		return false;
	}

	/**
	 * Read the specified IGMP host/router results from the device
	 * 
	 * @param counterType
	 * @return
	 * @throws TrafficException
	 */
	@Override
	public double getCounter(int counterType) throws TrafficException {
		// counterType is translated through StcIgmpCounterType before the name-based counter
		// lookup.
		return getCounter(StcCountersEmulations.StcIgmpCounterType.get(counterType));
	}

}
