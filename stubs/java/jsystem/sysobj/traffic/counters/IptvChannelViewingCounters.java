/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class IptvChannelViewingCounters {

	public enum IptvChannelViewingCounterType {
		ChannelsNumOfChannels, ChannelsNumOfChannelChanges, ChannelsTotalPkts, ChannelsTotalPktRate,
		ChannelsDuplicateJoins, ChannelsErroredStreams, ChannelsJoinFailures, ChannelsDroppedFrameCount,
		ChannelsReorderedFrameCount, ChannelsDuplicateFrameCount, ChannelsLateFrameCount, ChannelsPrbsErrorCount,
		ChannelsMinLeaveLatency, ChannelsMaxLeaveLatency, ChannelsAvgLeaveLatency, ChannelsMinJoinLatency,
		ChannelsMaxJoinLatency, ChannelsAvgJoinLatency
	}
}
