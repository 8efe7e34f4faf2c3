/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * EOAM emulation names.
 */
public class EoamCommand {

	/** The driver uses the ordinal as a table key. */
	public enum EoamControl {
		START, STOP
	}
}
