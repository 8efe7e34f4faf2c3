/*
 * Builds a set of public lookup tables once, when the class is first initialized. Each table turns
 * a counter enum constant's ordinal into a fixed counter-name string, and the tables are named by
 * counter family: PPPoE, DHCP, Ethernet OAM, several IPTV views and IGMP. The class defines no
 * methods, so a caller passes someConstant.ordinal() as the key to the matching table and reads
 * the name back. Each static block fills the map declared just above it, and the blocks run in
 * source order during class initialization, so every table is populated before any outside code
 * can read it.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.counters.DhcpCounters.DhcpCounterType;
import jsystem.sysobj.traffic.counters.EoamCCLocalCounters.EoamCCLocalCounterType;
import jsystem.sysobj.traffic.counters.EoamPortCounters.EoamCounterType;
import jsystem.sysobj.traffic.counters.IgmpCounters.IgmpCounterType;
import jsystem.sysobj.traffic.counters.IptvChannelViewingCounters.IptvChannelViewingCounterType;
import jsystem.sysobj.traffic.counters.IptvCounters.IptvCounterType;
import jsystem.sysobj.traffic.counters.IptvPortCounters.IptvPortCounterType;
import jsystem.sysobj.traffic.counters.IptvViewingBehaviorCounters.IptvViewingBehaviorCounterType;
import jsystem.sysobj.traffic.counters.PPPoECounters.PPPoECounterType;

/**
 * Adds only static tables to StcCounters and keeps no per-instance state, so the tables can be
 * used without creating an instance.
 */
public class StcCountersEmulations extends StcCounters{

/**
 * Keys are enum ordinals rather than the enum constants, so a lookup must pass ordinal(), not the
 * constant itself. Reordering the constants in PPPoECounterType changes which integer maps to
 * which name. The final modifier fixes only the map reference; any caller can still add or replace
 * entries.
 */
public static final HashMap<Integer, String> StcPPPoECounterType = new HashMap<Integer, String>();
	
	static {
		// Each field must be declared before the static block that fills it, because reading a
		// static field by simple name ahead of its declaration is an illegal forward reference in
		// Java.
		StcPPPoECounterType.put(PPPoECounterType.Sessions.ordinal(), "Sessions");
		StcPPPoECounterType.put(PPPoECounterType.SessionsUp.ordinal(), "SessionsUp");
		StcPPPoECounterType.put(PPPoECounterType.MinSetupTime.ordinal(), "MinSetupTime");
		StcPPPoECounterType.put(PPPoECounterType.AvgSetupTime.ordinal(), "AvgSetupTime");
		StcPPPoECounterType.put(PPPoECounterType.MaxSetupTime.ordinal(), "MaxSetupTime");
		// The six PPPoE entries use the constant's own name as the value, so a lookup such as
		// PPPoECounterType.MaxSetupTime.ordinal() returns "MaxSetupTime". A get with an integer
		// that no put used returns null.
		StcPPPoECounterType.put(PPPoECounterType.AvgSuccessTransactionCount.ordinal(), "AvgSuccessTransactionCount");
	}
	
	/**
	 * HashMap.put replaces the value when a key repeats. If two puts in this block happen to
	 * produce the same ordinal, only the name from the later put survives, and the map ends up
	 * with fewer entries than put calls.
	 */
	public static final HashMap<Integer, String> StcDhcpCounterType = new HashMap<Integer, String>();
	static {
		StcDhcpCounterType.put(EoamCounterType.AisRxCount.ordinal(), "AisRxCount");
		// From here the keys come from DhcpCounterType ordinals, covering current and total bind
		// counts, the bind rate and setup-time statistics.
		StcDhcpCounterType.put(DhcpCounterType.CurrentBoundCount.ordinal(), "CurrentBoundCount");
		StcDhcpCounterType.put(DhcpCounterType.CurrentIdleCount.ordinal(), "CurrentIdleCount");
		StcDhcpCounterType.put(DhcpCounterType.TotalBoundCount.ordinal(), "TotalBoundCount");
		StcDhcpCounterType.put(DhcpCounterType.TotalFailedCount.ordinal(), "TotalFailedCount");
		StcDhcpCounterType.put(DhcpCounterType.BindRate.ordinal(), "BindRate");
		StcDhcpCounterType.put(DhcpCounterType.MinSetupTime.ordinal(), "MinSetupTime");
		StcDhcpCounterType.put(DhcpCounterType.AvgSetupTime.ordinal(), "AvgSetupTime");
		StcDhcpCounterType.put(DhcpCounterType.MaxSetupTime.ordinal(), "MaxSetupTime");
	}
	
	/**
	 * This table holds Ethernet OAM port counters. Its keys are ordinals of EoamCounterType only,
	 * and its values repeat the constant names unchanged.
	 */
	public static final HashMap<Integer, String> StcEoamCounterType = new HashMap<Integer, String>();
	static {
		// Receive and transmit counters appear in Rx/Tx pairs for each message kind: AIS,
		// continuity check, delay measurement, lock, link trace, loopback and loss measurement.
		StcEoamCounterType.put(EoamCounterType.AisRxCount.ordinal(), "AisRxCount");
		StcEoamCounterType.put(EoamCounterType.AisTxCount.ordinal(), "AisTxCount");
		StcEoamCounterType.put(EoamCounterType.ContChkRxCount.ordinal(), "ContChkRxCount");
		StcEoamCounterType.put(EoamCounterType.ContChkTxCount.ordinal(), "ContChkTxCount");
		StcEoamCounterType.put(EoamCounterType.DelayMeasurementRxCount.ordinal(), "DelayMeasurementRxCount");
		StcEoamCounterType.put(EoamCounterType.DelayMeasurementTxCount.ordinal(), "DelayMeasurementTxCount");
		StcEoamCounterType.put(EoamCounterType.DroppedPktCount.ordinal(), "DroppedPktCount");
		StcEoamCounterType.put(EoamCounterType.LckRxCount.ordinal(), "LckRxCount");
		StcEoamCounterType.put(EoamCounterType.LckTxCount.ordinal(), "LckTxCount");
		StcEoamCounterType.put(EoamCounterType.LinkTraceRxCount.ordinal(), "LinkTraceRxCount");
		StcEoamCounterType.put(EoamCounterType.LinkTraceTxCount.ordinal(), "LinkTraceTxCount");
		StcEoamCounterType.put(EoamCounterType.LoopbackRxCount.ordinal(), "LoopbackRxCount");
		StcEoamCounterType.put(EoamCounterType.LoopbackTxCount.ordinal(), "LoopbackTxCount");
		StcEoamCounterType.put(EoamCounterType.LossMeasurementRxCount.ordinal(), "LossMeasurementRxCount");
		StcEoamCounterType.put(EoamCounterType.LossMeasurementTxCount.ordinal(), "LossMeasurementTxCount");
		// The final two entries are counts of MEG end points and MEGs, not message counters, but
		// they share the same key space.
		StcEoamCounterType.put(EoamCounterType.NumOfMegEndPoints.ordinal(), "NumOfMegEndPoints");
		StcEoamCounterType.put(EoamCounterType.NumOfMegs.ordinal(), "NumOfMegs");
	}
	
	/**
	 * This is a separate map because EoamCCLocalCounterType has its own ordinal numbering. Putting
	 * its keys into StcEoamCounterType could overwrite names whose ordinals coincide with
	 * EoamCounterType ordinals.
	 */
	public static final HashMap<Integer, String> StcEoamCCLocalCounterType = new HashMap<Integer, String>();
	
	static {
		// Only the continuity-check receive, transmit and dropped-packet counters are mapped, so
		// any other EoamCCLocalCounterType ordinal returns null here.
		StcEoamCCLocalCounterType.put(EoamCCLocalCounterType.ContChkRxCount.ordinal(), "ContChkRxCount");
		StcEoamCCLocalCounterType.put(EoamCCLocalCounterType.ContChkTxCount.ordinal(), "ContChkTxCount");
		StcEoamCCLocalCounterType.put(EoamCCLocalCounterType.DroppedPktCount.ordinal(), "DroppedPktCount");
	}
	
	/**
	 * This table holds IPTV counters keyed by IptvPortCounterType ordinals.
	 */
	public static final HashMap<Integer, String> StcIptvPortCounterType = new HashMap<Integer, String>();
	
	static {
		// Unlike the general IPTV table below, this table includes the packet-level DuplicatePkts
		// and LatePkts alongside the frame counts, plus a Timestamp entry.
		StcIptvPortCounterType.put(IptvPortCounterType.DroppedFrameCount.ordinal(), "DroppedFrameCount");
		StcIptvPortCounterType.put(IptvPortCounterType.DuplicateFrameCount.ordinal(), "DuplicateFrameCount");
		StcIptvPortCounterType.put(IptvPortCounterType.DuplicatePkts.ordinal(), "DuplicatePkts");
		StcIptvPortCounterType.put(IptvPortCounterType.LateFrameCount.ordinal(), "LateFrameCount");
		StcIptvPortCounterType.put(IptvPortCounterType.LatePkts.ordinal(), "LatePkts");
		StcIptvPortCounterType.put(IptvPortCounterType.PrbsErrorCount.ordinal(), "PrbsErrorCount");
		StcIptvPortCounterType.put(IptvPortCounterType.ReorderedFrameCount.ordinal(), "ReorderedFrameCount");
		StcIptvPortCounterType.put(IptvPortCounterType.Timestamp.ordinal(), "Timestamp");
		StcIptvPortCounterType.put(IptvPortCounterType.TotalPktRate.ordinal(), "TotalPktRate");
		StcIptvPortCounterType.put(IptvPortCounterType.TotalPkts.ordinal(), "TotalPkts");
	}
	
	/**
	 * This is the largest table, keyed by IptvCounterType ordinals. It adds client, channel-change
	 * and join/leave counters and a block of latency and interval statistics.
	 */
	public static final HashMap<Integer, String> StcIptvCounterType = new HashMap<Integer, String>();
	
	static {
		// The first four entries cover client count, channel changes and total packet count and
		// rate.
		StcIptvCounterType.put(IptvCounterType.NumClients.ordinal(), "NumClients");
		StcIptvCounterType.put(IptvCounterType.NumOfChannelChanges.ordinal(), "NumOfChannelChanges");
		StcIptvCounterType.put(IptvCounterType.TotalPkts.ordinal(), "TotalPkts");
		StcIptvCounterType.put(IptvCounterType.TotalPktRate.ordinal(), "TotalPktRate");
		StcIptvCounterType.put(IptvCounterType.DuplicateJoins.ordinal(), "DuplicateJoins");
		StcIptvCounterType.put(IptvCounterType.ErroredStreams.ordinal(), "ErroredStreams");
		StcIptvCounterType.put(IptvCounterType.FlaggedJoins.ordinal(), "FlaggedJoins");
		StcIptvCounterType.put(IptvCounterType.FlaggedLeaves.ordinal(), "FlaggedLeaves");
		// Here the value differs from the constant name: IptvCounterType.JoinFailures.ordinal()
		// looks up "JoinFails". A caller that compares results against enum names will not match
		// this entry.
		StcIptvCounterType.put(IptvCounterType.JoinFailures.ordinal(), "JoinFails");
		StcIptvCounterType.put(IptvCounterType.DroppedFrameCount.ordinal(), "DroppedFrameCount");
		StcIptvCounterType.put(IptvCounterType.ReorderedFrameCount.ordinal(), "ReorderedFrameCount");
		StcIptvCounterType.put(IptvCounterType.DuplicateFrameCount.ordinal(), "DuplicateFrameCount");
		StcIptvCounterType.put(IptvCounterType.LateFrameCount.ordinal(), "LateFrameCount");
		StcIptvCounterType.put(IptvCounterType.PrbsErrorCount.ordinal(), "PrbsErrorCount");
		// The remaining entries come in Min, Max, Avg triples for each measured interval: change,
		// gap, overlap, leave, join, leave-to-join delay, leave-to-leave and
		// multicast-packet-to-leave. Each value is the constant name unchanged.
		StcIptvCounterType.put(IptvCounterType.MinChangeLatency.ordinal(), "MinChangeLatency");
		StcIptvCounterType.put(IptvCounterType.MaxChangeLatency.ordinal(), "MaxChangeLatency");
		StcIptvCounterType.put(IptvCounterType.AvgChangeLatency.ordinal(), "AvgChangeLatency");
		StcIptvCounterType.put(IptvCounterType.MinGapLatency.ordinal(), "MinGapLatency");
		StcIptvCounterType.put(IptvCounterType.MaxGapLatency.ordinal(), "MaxGapLatency");
		StcIptvCounterType.put(IptvCounterType.AvgGapLatency.ordinal(), "AvgGapLatency");
		StcIptvCounterType.put(IptvCounterType.MinOverlapLatency.ordinal(), "MinOverlapLatency");
		StcIptvCounterType.put(IptvCounterType.MaxOverlapLatency.ordinal(), "MaxOverlapLatency");
		StcIptvCounterType.put(IptvCounterType.AvgOverlapLatency.ordinal(), "AvgOverlapLatency");
		StcIptvCounterType.put(IptvCounterType.MinLeaveLatency.ordinal(), "MinLeaveLatency");
		StcIptvCounterType.put(IptvCounterType.MaxLeaveLatency.ordinal(), "MaxLeaveLatency");
		StcIptvCounterType.put(IptvCounterType.AvgLeaveLatency.ordinal(), "AvgLeaveLatency");
		StcIptvCounterType.put(IptvCounterType.MinJoinLatency.ordinal(), "MinJoinLatency");
		StcIptvCounterType.put(IptvCounterType.MaxJoinLatency.ordinal(), "MaxJoinLatency");
		StcIptvCounterType.put(IptvCounterType.AvgJoinLatency.ordinal(), "AvgJoinLatency");
		StcIptvCounterType.put(IptvCounterType.MinLeaveJoinDelay.ordinal(), "MinLeaveJoinDelay");
		StcIptvCounterType.put(IptvCounterType.MaxLeaveJoinDelay.ordinal(), "MaxLeaveJoinDelay");
		StcIptvCounterType.put(IptvCounterType.AvgLeaveJoinDelay.ordinal(), "AvgLeaveJoinDelay");
		StcIptvCounterType.put(IptvCounterType.MinLeaveToLeaveInterval.ordinal(), "MinLeaveToLeaveInterval");
		StcIptvCounterType.put(IptvCounterType.MaxLeaveToLeaveInterval.ordinal(), "MaxLeaveToLeaveInterval");
		StcIptvCounterType.put(IptvCounterType.AvgLeaveToLeaveInterval.ordinal(), "AvgLeaveToLeaveInterval");
		StcIptvCounterType.put(IptvCounterType.MinMulticastPktToLeaveInterval.ordinal(), "MinMulticastPktToLeaveInterval");
		StcIptvCounterType.put(IptvCounterType.MaxMulticastPktToLeaveInterval.ordinal(), "MaxMulticastPktToLeaveInterval");
		StcIptvCounterType.put(IptvCounterType.AvgMulticastPktToLeaveInterval.ordinal(), "AvgMulticastPktToLeaveInterval");
	}
	
	/**
	 * This table is keyed by IptvChannelViewingCounterType ordinals. Its values drop the
	 * "Channels" prefix that every constant here carries.
	 */
	public static final HashMap<Integer, String> StcIptvChannelViewingType = new HashMap<Integer, String>();
	
	static {
		// For example, ChannelsNumOfChannels.ordinal() looks up "NumOfChannels". The same string
		// "NumOfChannelChanges" also appears as a value in other tables, since values are not
		// unique across tables.
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsNumOfChannels.ordinal(), "NumOfChannels");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsNumOfChannelChanges.ordinal(), "NumOfChannelChanges");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsTotalPkts.ordinal(), "TotalPkts");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsTotalPktRate.ordinal(), "TotalPktRate");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsDuplicateJoins.ordinal(), "DuplicateJoins");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsErroredStreams.ordinal(), "ErroredStreams");
		// As in the general IPTV table, JoinFailures maps to "JoinFails" rather than
		// "JoinFailures".
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsJoinFailures.ordinal(), "JoinFails");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsDroppedFrameCount.ordinal(), "DroppedFrameCount");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsReorderedFrameCount.ordinal(), "ReorderedFrameCount");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsDuplicateFrameCount.ordinal(), "DuplicateFrameCount");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsLateFrameCount.ordinal(), "LateFrameCount");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsPrbsErrorCount.ordinal(), "PrbsErrorCount");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsMinLeaveLatency.ordinal(), "MinLeaveLatency");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsMaxLeaveLatency.ordinal(), "MaxLeaveLatency");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsAvgLeaveLatency.ordinal(), "AvgLeaveLatency");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsMinJoinLatency.ordinal(), "MinJoinLatency");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsMaxJoinLatency.ordinal(), "MaxJoinLatency");
		StcIptvChannelViewingType.put(IptvChannelViewingCounterType.ChannelsAvgJoinLatency.ordinal(), "AvgJoinLatency");
	}
	
	/**
	 * This table is keyed by IptvViewingBehaviorCounterType ordinals. Each value drops the
	 * "Profile" prefix, so ProfileTotalPkts.ordinal() looks up "TotalPkts".
	 */
	public static final HashMap<Integer, String> StcIptvViewProfileType = new HashMap<Integer, String>();
	
	static {
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileNumOfChannelChanges.ordinal(), "NumOfChannelChanges");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileTotalPkts.ordinal(), "TotalPkts");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileTotalPktRate.ordinal(), "TotalPktRate");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileDuplicateJoins.ordinal(), "DuplicateJoins");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileErroredStreams.ordinal(), "ErroredStreams");
		// This is the shortened "JoinFails" name again, consistent with the other two IPTV tables.
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileJoinFailures.ordinal(), "JoinFails");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileDroppedFrameCount.ordinal(), "DroppedFrameCount");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileReorderedFrameCount.ordinal(), "ReorderedFrameCount");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileDuplicateFrameCount.ordinal(), "DuplicateFrameCount");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileLateFrameCount.ordinal(), "LateFrameCount");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfilePrbsErrorCount.ordinal(), "PrbsErrorCount");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileMinLeaveLatency.ordinal(), "MinLeaveLatency");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileMaxLeaveLatency.ordinal(), "MaxLeaveLatency");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileAvgLeaveLatency.ordinal(), "AvgLeaveLatency");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileMinJoinLatency.ordinal(), "MinJoinLatency");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileMaxJoinLatency.ordinal(), "MaxJoinLatency");
		StcIptvViewProfileType.put(IptvViewingBehaviorCounterType.ProfileAvgJoinLatency.ordinal(), "AvgJoinLatency");
	}
	
	/**
	 * This table is keyed by IgmpCounterType ordinals. Its five values equal the constant names.
	 */
	public static final HashMap<Integer, String> StcIgmpCounterType = new HashMap<Integer, String>();
	static {
		// Frame transmit and receive totals come first, followed by the receive-side error
		// counters for checksum errors, length errors and unknown message types.
		StcIgmpCounterType.put(IgmpCounterType.TxFrameCount.ordinal(), "TxFrameCount");
		StcIgmpCounterType.put(IgmpCounterType.RxFrameCount.ordinal(), "RxFrameCount");
		StcIgmpCounterType.put(IgmpCounterType.RxIgmpCheckSumErrorCount.ordinal(), "RxIgmpCheckSumErrorCount");
		StcIgmpCounterType.put(IgmpCounterType.RxIgmpLengthErrorCount.ordinal(), "RxIgmpLengthErrorCount");
		StcIgmpCounterType.put(IgmpCounterType.RxUnknownTypeCount.ordinal(), "RxUnknownTypeCount");
	}
	
}
