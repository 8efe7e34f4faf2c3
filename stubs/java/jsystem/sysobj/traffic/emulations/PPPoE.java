/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * PPPoE emulation names.
 */
public class PPPoE {

	/** The driver uses the ordinal as a table key. */
	public enum PPPoEAuthentication {
		NONE, AUTO, CHAP_MDS, PAP
	}

	/** The driver uses the ordinal as a table key. */
	public enum PPPoEControl {
		START, STOP, RETRY
	}
}
