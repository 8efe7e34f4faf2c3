/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

/**
 * A layer 2/3 port: its phy settings (type, auto-negotiation, speed, duplex, flow control, 10G)
 * and how its generator runs (scheduling, duration, bursts, port-based rate).
 */
public class L23TrafficPort extends TrafficPort {

	/** value() is the speed in Mbps, what the driver reads from a module's description. */
	public enum EnumSpeed {
		SPEED_10M(10), SPEED_100M(100), SPEED_1G(1000), SPEED_10G(10000);

		private final int value;

		EnumSpeed(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** The driver uses the ordinal. */
	public enum EnumDuplexMode {
		FULLDUPLEX_MODE, HALFDUPLEX_MODE
	}

	/**
	 * value() as the driver reads a port's phy back: 0 copper, 1 otherwise (fiber).
	 */
	public enum EnumPhyType {
		TYPE_COPPER(0), TYPE_FIBER(1);

		private final int value;

		EnumPhyType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** The driver uses the ordinal. */
	public enum SchedulingMode {
		PORT_BASED, RATE_BASED, PRIORITY_BASED, MANUAL_BASED
	}

	/** The driver uses the ordinal. */
	public enum DurationMode {
		CONTINUOUS, BURSTS, SECONDS
	}

	private EnumPhyType phyType = EnumPhyType.TYPE_COPPER;
	private boolean autoNeg = true;
	private EnumSpeed lineSpeed = EnumSpeed.SPEED_1G;
	private EnumDuplexMode duplexMode = EnumDuplexMode.FULLDUPLEX_MODE;
	private boolean flowControl;
	private TrafficPort10G tenG;
	private SchedulingMode schedulingMode = SchedulingMode.PORT_BASED;
	private DurationMode durationMode = DurationMode.CONTINUOUS;
	/** Seconds, for DurationMode.SECONDS. */
	private long duration;
	private long bursts = 1;
	private long burstSize = 1;
	private PacketStream.EnumStreamRate rateUnits = PacketStream.EnumStreamRate.STREAM_RATE_PERCENTAGE;
	private double rate = 100;

	/**
	 * What the generator's duration means in the current mode: the number of bursts in BURSTS
	 * mode, otherwise the seconds.
	 */
	public long getDurationOrBursts() {
		return durationMode == DurationMode.BURSTS ? bursts : duration;
	}

	public EnumPhyType getPhyType() {
		return phyType;
	}

	public void setPhyType(EnumPhyType phyType) {
		this.phyType = phyType;
	}

	public boolean isAutoNeg() {
		return autoNeg;
	}

	public void setAutoNeg(boolean autoNeg) {
		this.autoNeg = autoNeg;
	}

	public EnumSpeed getLineSpeed() {
		return lineSpeed;
	}

	public void setLineSpeed(EnumSpeed lineSpeed) {
		this.lineSpeed = lineSpeed;
	}

	public EnumDuplexMode getDuplexMode() {
		return duplexMode;
	}

	public void setDuplexMode(EnumDuplexMode duplexMode) {
		this.duplexMode = duplexMode;
	}

	public boolean isFlowControl() {
		return flowControl;
	}

	public void setFlowControl(boolean flowControl) {
		this.flowControl = flowControl;
	}

	/** null when the port has no 10G settings. */
	public TrafficPort10G getTenG() {
		return tenG;
	}

	public void setTenG(TrafficPort10G tenG) {
		this.tenG = tenG;
	}

	public SchedulingMode getSchedulingMode() {
		return schedulingMode;
	}

	public void setSchedulingMode(SchedulingMode schedulingMode) {
		this.schedulingMode = schedulingMode;
	}

	public DurationMode getDurationMode() {
		return durationMode;
	}

	public void setDurationMode(DurationMode durationMode) {
		this.durationMode = durationMode;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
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

	public PacketStream.EnumStreamRate getRateUnits() {
		return rateUnits;
	}

	public void setRateUnits(PacketStream.EnumStreamRate rateUnits) {
		this.rateUnits = rateUnits;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
