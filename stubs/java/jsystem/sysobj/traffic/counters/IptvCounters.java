/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class IptvCounters {

	public enum IptvCounterType {
		NumClients, NumOfChannelChanges, TotalPkts, TotalPktRate, DuplicateJoins, ErroredStreams, FlaggedJoins,
		FlaggedLeaves, JoinFailures, DroppedFrameCount, ReorderedFrameCount, DuplicateFrameCount, LateFrameCount,
		PrbsErrorCount, MinChangeLatency, MaxChangeLatency, AvgChangeLatency, MinGapLatency, MaxGapLatency,
		AvgGapLatency, MinOverlapLatency, MaxOverlapLatency, AvgOverlapLatency, MinLeaveLatency, MaxLeaveLatency,
		AvgLeaveLatency, MinJoinLatency, MaxJoinLatency, AvgJoinLatency, MinLeaveJoinDelay, MaxLeaveJoinDelay,
		AvgLeaveJoinDelay, MinLeaveToLeaveInterval, MaxLeaveToLeaveInterval, AvgLeaveToLeaveInterval,
		MinMulticastPktToLeaveInterval, MaxMulticastPktToLeaveInterval, AvgMulticastPktToLeaveInterval
	}
}
