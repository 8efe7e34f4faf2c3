/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * DHCP emulation names.
 */
public class DHCP {

	/** The driver uses the ordinal as a table key. */
	public enum DhcpControl {
		START, STOP, BIND, RELEASE, RENEW
	}
}
