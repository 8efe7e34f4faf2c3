/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * IGMP emulation names.
 */
public class IGMP {

	/** The driver uses the ordinal as a table key. */
	public enum McastVersion {
		IGMPv1, IGMPv2, IGMPv3
	}

	/** The driver uses the ordinal as a table key. */
	public enum IgmpControl {
		StartQuerier, StopQuerier, Join, Rejoin, Leave
	}
}
