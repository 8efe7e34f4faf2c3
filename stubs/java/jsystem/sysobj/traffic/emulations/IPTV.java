/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * IPTV emulation names.
 */
public class IPTV {

	/** The driver uses the ordinal as a table key. */
	public enum IptvControl {
		START, STOP
	}

	/** The driver uses the ordinal as a table key. */
	public enum IptvTestType {
		CHANNEL_VERIFICATION_TEST, CHANNEL_ZAPPING_TEST
	}
}
