/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.counters;

import java.util.HashMap;

import jsystem.sysobj.traffic.PacketStream;

/**
 * The counter values of one packet stream, by counter type. A counter never set reads 0.
 */
public class PacketStreamCounters {

	/** The driver uses each constant's ordinal() as a table key. */
	public enum PacketStreamCounterType {
		TxFrameCount, TxByteCount, TxFrameRate, TxByteRate, RxFrameCount, RxSigFrameCount, RxByteCount,
		RxInOrderFrameCount, RxReorderedFrameCount, RxDroppedFrameCount, RxDroppedFramePercentCount,
		RxDuplicateFrameCount, RxPrbsBitErrorCount, RxLateFrameCount, RxIpv4ChecksumErrorCount,
		RxTcpUdpChecksumErrorCount, RxFrameRate, RxSigFrameRate, RxByteRate, RxInOrderFrameRate,
		RxReorderedFrameRate, RxDroppedFrameRate, RxDroppedFramePercentRate, RxDuplicateFrameRate,
		RxPrbsBitErrorRate, RxLateFrameRate, RxIpv4ChecksumErrorRate, RxTcpUdpChecksumErrorRate, RxAvgLatency,
		RxMaxLatency, RxMinLatency, RxAvgJitter, RxMaxJitter, RxMinJitter
	}

	private final Object traffic;
	private final PacketStream stream;
	private final HashMap<PacketStreamCounterType, Double> values = new HashMap<PacketStreamCounterType, Double>();

	public PacketStreamCounters(Object traffic, PacketStream stream) {
		this.traffic = traffic;
		this.stream = stream;
	}

	public Object getTraffic() {
		return traffic;
	}

	public PacketStream getStream() {
		return stream;
	}

	/**
	 * Adds the value to the counter's current value.
	 */
	public void add(PacketStreamCounterType type, double value) {
		values.put(type, get(type) + value);
	}

	public double get(PacketStreamCounterType type) {
		Double v = values.get(type);
		return v == null ? 0 : v.doubleValue();
	}
}
