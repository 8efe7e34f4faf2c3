/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import java.util.ArrayList;

import jsystem.sysobj.traffic.counters.PacketStreamCounters;

/**
 * One stream of a port: id (1-based), name, enabled state, how it transmits (mode, bursts,
 * rate, sizes, manual-scheduling gaps, the stream a return-to flow goes back to), its frame and
 * data pattern, and the counters last read for it.
 */
public class PacketStream {

	/** value() equals the ordinal: the driver keys its tables by value() and by ordinal(). */
	public enum EnumStreamSize {
		STREAM_SIZE_FIXED, STREAM_SIZE_INCR, STREAM_SIZE_DECR, STREAM_SIZE_RANDOM_UNIFORM, STREAM_SIZE_AUTO, STREAM_SIZE_RANDOM_WEIGHTED_PAIR;

		public int value() {
			return ordinal();
		}
	}

	public enum EnumStreamMode {
		CONTINUOUS_PACKET_MODE, SINGLE_BURST_MODE, RETURN_TO_ID_COUNT_MODE
	}

	/** The driver uses the ordinal. */
	public enum EnumPattern {
		PATTERN_REPEATING, PATTERN_INCR_BYTE, PATTERN_DEC_BYTE, PATTERN_PRBS, PATTERN_FIXED
	}

	/**
	 * Rate and gap units. value() equals the ordinal: the driver passes a rate mode both ways
	 * into the same tables.
	 */
	public enum EnumStreamRate {
		STREAM_RATE_PERCENTAGE, STREAM_RATE_PPS, STREAM_RATE_BPS, STREAM_RATE_KPS, STREAM_RATE_MPS, STREAM_RATE_GAP_BYTE, STREAM_RATE_GAP_MSEC, STREAM_RATE_GAP_NSEC;

		public int value() {
			return ordinal();
		}
	}

	public enum PacketStreamControl {
		START, STOP
	}

	/** The layer a stream is bound to on an emulated device. */
	public enum EncapsulationType {
		EthernetII, VLAN, PPPOE, PPP, IPv4
	}

	protected L23TrafficPortNew port;
	protected int id;
	private String name;
	private boolean enable = true;
	private EnumStreamMode transmitMode = EnumStreamMode.CONTINUOUS_PACKET_MODE;
	private long bursts = 1;
	private long burstSize = 1;
	private long burstLoopCount = 1;
	private EnumStreamRate rateMode = EnumStreamRate.STREAM_RATE_PERCENTAGE;
	private double rate = 100;
	private EnumStreamSize sizeMode = EnumStreamSize.STREAM_SIZE_FIXED;
	private int size = 64;
	private int minSize = 64;
	private int maxSize = 1518;
	private int stepSize = 1;
	/** Pairs of (frame size, weight). */
	private int[][] weightedPairs;
	private int priority;
	private int startTxDelay;
	private EnumStreamRate interBurstGapUnit = EnumStreamRate.STREAM_RATE_GAP_BYTE;
	private double interBurstGap;
	private EnumStreamRate interStreamGapUnit = EnumStreamRate.STREAM_RATE_GAP_BYTE;
	private double interStreamGap;
	/** Slot index (id - 1) of the stream a return-to flow goes back to. */
	private int returnToId;
	private ArrayList<String> paths = new ArrayList<String>();
	private EnumPattern dataPatternType = EnumPattern.PATTERN_REPEATING;
	private int[] dataPatternValue = new int[] { 0, 0 };
	public PSFrame frame = new PSFrame();
	private PacketStreamCounters counters;

	public PacketStream(L23TrafficPortNew port, int id) {
		this.port = port;
		this.id = id;
		counters = new PacketStreamCounters(port == null ? null : port.getTraffic(), this);
	}

	public PacketStream() {
		this(null, 0);
	}

	/**
	 * Enables or disables the stream, here and in the traffic driver.
	 */
	public void xableStream(boolean option) throws Exception {
		enable = option;
		port.getTraffic().HTSetStreamXable(option, port.getHub(), port.getSlot(), port.getPort(), id);
	}

	/** Sets the rate as a percentage of the line rate. */
	public void setRatePercentage(double rate) {
		this.rateMode = EnumStreamRate.STREAM_RATE_PERCENTAGE;
		this.rate = rate;
	}

	public L23TrafficPortNew getPort() {
		return port;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public EnumStreamMode getTransmitMode() {
		return transmitMode;
	}

	public void setTransmitMode(EnumStreamMode transmitMode) {
		this.transmitMode = transmitMode;
	}

	public long getBursts() {
		return bursts;
	}

	public void setBursts(long bursts) {
		this.bursts = bursts;
	}

	public long getBurstSize() {
		return burstSize;
	}

	public void setBurstSize(long burstSize) {
		this.burstSize = burstSize;
	}

	public long getBurstLoopCount() {
		return burstLoopCount;
	}

	public void setBurstLoopCount(long burstLoopCount) {
		this.burstLoopCount = burstLoopCount;
	}

	public EnumStreamRate getRateMode() {
		return rateMode;
	}

	public void setRateMode(EnumStreamRate rateMode) {
		this.rateMode = rateMode;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public EnumStreamSize getSizeMode() {
		return sizeMode;
	}

	public void setSizeMode(EnumStreamSize sizeMode) {
		this.sizeMode = sizeMode;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getMinSize() {
		return minSize;
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getStepSize() {
		return stepSize;
	}

	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	public int[][] getWeightedPairs() {
		return weightedPairs;
	}

	public void setWeightedPairs(int[][] weightedPairs) {
		this.weightedPairs = weightedPairs;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getStartTxDelay() {
		return startTxDelay;
	}

	public void setStartTxDelay(int startTxDelay) {
		this.startTxDelay = startTxDelay;
	}

	public EnumStreamRate getInterBurstGapUnit() {
		return interBurstGapUnit;
	}

	public void setInterBurstGapUnit(EnumStreamRate interBurstGapUnit) {
		this.interBurstGapUnit = interBurstGapUnit;
	}

	public double getInterBurstGap() {
		return interBurstGap;
	}

	public void setInterBurstGap(double interBurstGap) {
		this.interBurstGap = interBurstGap;
	}

	public EnumStreamRate getInterStreamGapUnit() {
		return interStreamGapUnit;
	}

	public void setInterStreamGapUnit(EnumStreamRate interStreamGapUnit) {
		this.interStreamGapUnit = interStreamGapUnit;
	}

	public double getInterStreamGap() {
		return interStreamGap;
	}

	public void setInterStreamGap(double interStreamGap) {
		this.interStreamGap = interStreamGap;
	}

	public int getReturnToId() {
		return returnToId;
	}

	public void setReturnToId(int returnToId) {
		this.returnToId = returnToId;
	}

	/** Device paths a bound stream runs over; empty for a plain stream. */
	public ArrayList<String> getPaths() {
		return paths;
	}

	public EnumPattern getDataPatternType() {
		return dataPatternType;
	}

	public void setDataPatternType(EnumPattern dataPatternType) {
		this.dataPatternType = dataPatternType;
	}

	public int[] getDataPatternValue() {
		return dataPatternValue;
	}

	public void setDataPatternValue(int[] dataPatternValue) {
		this.dataPatternValue = dataPatternValue;
	}

	public PacketStreamCounters getCounters() {
		return counters;
	}

	public void setCounters(PacketStreamCounters counters) {
		this.counters = counters;
	}
}
