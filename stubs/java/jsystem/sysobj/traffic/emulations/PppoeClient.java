/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

/**
 * PPPoE client names.
 */
public class PppoeClient {

	/** The driver uses the ordinal as a table key. */
	public enum PppoeRelayAgentType {
		RFC_2516, DSL_Forum
	}
}
