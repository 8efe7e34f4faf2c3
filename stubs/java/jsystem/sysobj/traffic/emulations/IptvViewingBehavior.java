/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * IPTV viewing behaviour names.
 */
public class IptvViewingBehavior {

	/** The driver uses the ordinal as a table key. */
	public enum ZapDirection {
		UP, DOWN, RANDOM
	}

	/** The driver uses the ordinal as a table key. */
	public enum ZapIntervalType {
		LEAVE_TO_LEAVE, MULTICAST_PKT_TO_LEAVE, UNICAST_PKT_TO_LEAVE
	}
}
