/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class DhcpCounters {

	public enum DhcpCounterType {
		CurrentBoundCount, CurrentIdleCount, TotalBoundCount, TotalFailedCount, BindRate, MinSetupTime,
		AvgSetupTime, MaxSetupTime
	}
}
