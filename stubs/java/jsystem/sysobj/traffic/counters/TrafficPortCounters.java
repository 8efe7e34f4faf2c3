/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

/**
 * Counter names of this kind; the driver uses each constant's ordinal() as a table key.
 */
public class TrafficPortCounters {

	public enum TrafficPortCounterType {
		TxFrameCount, TxByteCount, TxBitCount, TxSigFrameCount, TxVlanFrameCount, TxFrameRate, TxByteRate,
		TxBitRate, TxSigFrameRate, TxVlanFrameRate, RxFrameCount, RxByteCount, RxBitCount, RxSigFrameCount,
		RxVlanFrameCount, RxFrameRate, RxByteRate, RxBitRate, RxSigFrameRate, RxVlanFrameRate, RxFcsCount,
		RxOversizedCount, RxUndersizedCount, RxPrbsBitErrorCount, RxIpv4ChecksumErrorCount,
		RxTcpChecksumErrorCount, RxUdpChecksumErrorCount, RxFcsRate, RxOversizedRate, RxUndersizedRate,
		RxPrbsBitErrorRate, RxIpv4ChecksumErrorRate, RxTcpChecksumErrorRate, RxUdpChecksumErrorRate
	}
}
