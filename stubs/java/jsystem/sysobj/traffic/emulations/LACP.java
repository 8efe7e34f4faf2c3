/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * LACP emulation names.
 */
public class LACP {

	/** The driver uses the ordinal as a table key. */
	public enum LacpTimeout {
		SHORT, LONG
	}

	/** The driver uses the ordinal as a table key. */
	public enum LacpActivity {
		PASSIVE, ACTIVE
	}

	/** The driver uses the ordinal as a table key. */
	public enum LacpControl {
		START, STOP, RESUME
	}

	/** The driver returns the ordinal as the status code. */
	public enum LacpStatus {
		DOWN, EXCHANGE, UP
	}
}
