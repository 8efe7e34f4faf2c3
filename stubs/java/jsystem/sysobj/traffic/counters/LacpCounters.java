/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class LacpCounters {

	public enum LacpCounterType {
		ActorOperationalKey, ActorPort, ActorSystemId, PartnerCollectorMaxDelay, PartnerOperationalKey,
		PartnerPort, PartnerPortPriority, PartnerSystemId, PartnerSystemPriority, RxLacpPduCount, RxMarkerPduCount,
		RxMarkerResponsePduCount, TxLacpPduCount, TxMarkerPduCount, TxMarkerResponsePduCount
	}
}
