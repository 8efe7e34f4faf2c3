/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * Shared names of the emulated protocols.
 */
public class TrafficEmulation {

	/** The driver uses the ordinal as a table key. */
	public enum EmulationRole {
		CLIENT, SERVER
	}
}
