package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * <b>This class represents an object in STC.</b> <br>
 * An IGMPHost object is an emulated IPv4 host device that participates in device group memberships.<br>
 * The IGMPHost device can send, join, leave and report IGMP messages.
 */
public class StcIgmpHost extends StcIgmpDevice {

	/**
	 * Creates a new IgmpHostConfig under the device and links it to the device's IPv4 object.
	 */
	public StcIgmpHost(StcDevice parent) throws TrafficException {
		super("IgmpHostConfig", parent);
	}

	/**
	 * Attaches to an existing IgmpHostConfig with the given handle. No UsesIf link is set.
	 */
	public StcIgmpHost(StcDevice parent, String handle) throws TrafficException {
		super("IgmpHostConfig", parent, handle);
	}

	/**
	 * A method that configures the IGMP host attributes
	 * 
	 * @param version
	 *            - The version of the IGMP protocol used by the IgmpHostConfig object.
	 * @param forceLeave
	 *            - Enables the sending of a LEAVE message when the last existing member leaves a particular
	 *            group.
	 * @param forceRobustJoin
	 *            - Enables the robustness variable in join mode (uses several join reports).
	 * @param forceSimpleJoin
	 *            - Sends a single join message for groups sourced by an MCP device.
	 * @param packReports
	 *            - Enables send several multicast group reports in a single IGMP message.
	 * @param unsolicitedReportInterval
	 *            - The interval between unsolicited report messages.
	 * @throws TrafficException
	 */
	public void configIgmp(int version, boolean forceLeave, boolean forceRobustJoin, boolean forceSimpleJoin,
			boolean packReports, int unsolicitedReportInterval) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The version ordinal is translated through StcMcastVersion, as for the router.
		properties.put("Version", StcMcastVersion.get(version));
		properties.put("ForceLeave", forceLeave);
		properties.put("ForceRobustJoin", forceRobustJoin);
		properties.put("ForceSimpleJoin", forceSimpleJoin);
		properties.put("PackReports", packReports);
		properties.put("UnsolicitedReportInterval", unsolicitedReportInterval);
		configProperties(properties);
	}

	/**
	 * Configure the IGMP Group Membership on this Host object,
	 * 
	 * @param group
	 *            - the group of this membership
	 * @param calcLatency
	 *            - Controls latency calculation for each sent frame
	 * @throws TrafficException
	 */
	public void configGroupMembership(StcMcastGroup group, boolean calcLatency) throws TrafficException {
		// Every call creates a new membership. Calling twice with the same group gives two
		// memberships.
		StcObject gm = new StcObject("IgmpGroupMembership", this);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The membership refers to the multicast group by its STC handle.
		properties.put("SubscribedGroups-targets", group.getHandler());
		properties.put("CalculateLatency", calcLatency);
		gm.configProperties(properties);
	}

	/**
	 * A new results object is created on every read, so no earlier results object is reused.
	 */
	@Override
	public void readResults() throws TrafficException {
		// create a new results object for this device
		results = new StcResults("IgmpHostResults", this);
		results.readResults();
	}

}
