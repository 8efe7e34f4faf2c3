/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class IptvViewingBehaviorCounters {

	public enum IptvViewingBehaviorCounterType {
		ProfileNumOfChannelChanges, ProfileTotalPkts, ProfileTotalPktRate, ProfileDuplicateJoins,
		ProfileErroredStreams, ProfileJoinFailures, ProfileDroppedFrameCount, ProfileReorderedFrameCount,
		ProfileDuplicateFrameCount, ProfileLateFrameCount, ProfilePrbsErrorCount, ProfileMinLeaveLatency,
		ProfileMaxLeaveLatency, ProfileAvgLeaveLatency, ProfileMinJoinLatency, ProfileMaxJoinLatency,
		ProfileAvgJoinLatency
	}
}
