package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * <b>This class represents an object in STC.</b> <br>
 * The IgmpRouterConfig object simulates an IPv4 IGMP Router emulation device.<br>
 * The IGMP router is the head node of the IP multicast tree. It maps host device memberships to port
 * membership, enabling routing of multicast packets through the network.<br>
 * The following are the main IgmpRouter functions:
 * <ul>
 * <li>Queries the port for groups (General Query)
 * <li>Queries specific groups (Specific Query)
 * <li>Responds to other specific queries received from other IGMP querier devices.
 * <li>Maintains multicast participation information for attached networks and attached hosts
 * <li>Uses the group membership information to forward multicast packets to attached networks
 * </ul>
 * 
 */
public class StcIgmpServer extends StcIgmpDevice {

	/**
	 * Creates a new IgmpRouterConfig under the device and links it to the device's IPv4 object.
	 */
	public StcIgmpServer(StcDevice parent) throws TrafficException {
		super("IgmpRouterConfig", parent);
	}

	/**
	 * Attaches to an existing IgmpRouterConfig with the given handle. No UsesIf link is set.
	 */
	public StcIgmpServer(StcDevice parent, String handle) throws TrafficException {
		super("IgmpRouterConfig", parent, handle);
	}

	/**
	 * A method that configures the IGMP server attributes
	 * 
	 * @param mcastVersion
	 *            - IGMP version
	 * @param robustnessVariable
	 *            - The robustness variable that is used to tune the timing parameters of IGMP.
	 * @param queryInterval
	 *            - The time interval between consecutive general host queries issued by querier on the interface.
	 * @param queryResponseInterval
	 *            - The maximum time allowed before sending a responding report.
	 * @param startupQueryCount
	 *            - Maximal number of queries that are sent on startup.
	 * @param lastMemberQueryInterval
	 *            - The interval between group-specific and group-and-source-specific query messages
	 *            including those sent in response to leave group messages.
	 * @param lastMemberQueryCount
	 *            - The number of group-specific and group and source-specific queries sent, before the
	 *            router assumes there are no local members.
	 * @throws TrafficException
	 */
	public void configIgmp(int mcastVersion, int robustnessVariable, int queryInterval, int queryResponseInterval,
			int startupQueryCount, int lastMemberQueryInterval, int lastMemberQueryCount) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// mcastVersion is an IGMP.McastVersion ordinal. The ordinal of IGMPv2 maps to "IGMP_V2".
		properties.put("Version", StcMcastVersion.get(mcastVersion));
		properties.put("RobustnessVariable", robustnessVariable);
		properties.put("QueryInterval", queryInterval);
		properties.put("QueryResponseInterval", queryResponseInterval);
		properties.put("StartupQueryCount", startupQueryCount);
		properties.put("LastMemberQueryInterval", lastMemberQueryInterval);
		properties.put("LastMemberQueryCount", lastMemberQueryCount);
		// All seven router settings go to STC in one configProperties call.
		configProperties(properties);
	}

	/**
	 * A new results object is created on every read, so no earlier results object is reused.
	 */
	@Override
	public void readResults() throws TrafficException {
		// create a new results object for this device
		results = new StcResults("IgmpRouterResults", this);
		results.readResults();
	}
}
