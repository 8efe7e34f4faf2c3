/*
 * Wraps a port's traffic generator. The static tables turn framework enum constants into the mode
 * and unit strings that STC expects. configDuration and configLoad write those strings and their
 * numbers as properties of a child "generatorConfig" object rather than of the generator itself.
 * Choosing manual scheduling also creates a manual-scheduling object under that config, and
 * readResults reads through a results object that is built on first use.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;

public class StcGenerator extends StcObject {

	public enum StcGeneratorAttribute {

	}

	/**
	 * Keyed by DurationMode ordinal, so reordering that enum changes which STC string each
	 * constant maps to.
	 */
	public static final ConversionTable StcDurationMode;

	static {
		StcDurationMode = new ConversionTable();
		StcDurationMode.put(L23TrafficPort.DurationMode.CONTINUOUS.ordinal(), "Continuous");
		StcDurationMode.put(L23TrafficPort.DurationMode.BURSTS.ordinal(), "Bursts");
		StcDurationMode.put(L23TrafficPort.DurationMode.SECONDS.ordinal(), "Seconds");
	}

	public static final ConversionTable StcSchedulingMode;

	static {
		StcSchedulingMode = new ConversionTable();
		StcSchedulingMode.put(L23TrafficPort.SchedulingMode.PORT_BASED.ordinal(), "Port_Based");
		StcSchedulingMode.put(L23TrafficPort.SchedulingMode.RATE_BASED.ordinal(), "Rate_Based");
		StcSchedulingMode.put(L23TrafficPort.SchedulingMode.PRIORITY_BASED.ordinal(), "Priority_Based");
		StcSchedulingMode.put(L23TrafficPort.SchedulingMode.MANUAL_BASED.ordinal(), "Manual_Based");
	}

	/**
	 * Unlike the two tables above, this one is keyed by EnumStreamRate.value() and not by ordinal,
	 * so lookups must use value().
	 */
	public static final ConversionTable StcRateUnit;

	static {
		StcRateUnit = new ConversionTable();
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_PERCENTAGE.value(), "PERCENT_LINE_RATE");
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_PPS.value(), "FRAMES_PER_SECOND");
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_BPS.value(), "BITS_PER_SECOND");
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_KPS.value(), "KILOBITS_PER_SECOND");
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_MPS.value(), "MEGABITS_PER_SECOND");
		StcRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_GAP_BYTE.value(), "INTER_BURST_GAP");

	}
	/**
	 * Field initializers run after the super constructor, so this generator object already exists
	 * when its config child is attached to it.
	 */
	private StcObject config = new StcObject("generatorConfig", this, false);
	/**
	 * Stays null until configDuration is called with MANUAL_BASED, and each such call replaces it
	 * with a new object.
	 */
	private StcManualScheduling manualSchedualing;

	/**
	 * @param port
	 * @throws TrafficException
	 */
	public StcGenerator(StcPort port) throws TrafficException {
		super("generator", port, false);
	}

	public String getState() throws TrafficException {
		return getProperty("state");
	}

	/**
	 * Configure the duration of the generator while generating traffic
	 * 
	 * @param schedulingMode
	 * @param durationMode
	 * @param duration
	 * @param burstSize
	 * @throws TrafficException
	 */
	public void configDuration(L23TrafficPort.SchedulingMode schedulingMode, L23TrafficPort.DurationMode durationMode,
			long duration, long burstSize) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("SchedulingMode", StcGenerator.StcSchedulingMode.get(schedulingMode.ordinal()));
		properties.put("DurationMode", StcGenerator.StcDurationMode.get(durationMode.ordinal()));
		properties.put("Duration", duration);
		properties.put("BurstSize", burstSize);
		config.configProperties(properties);
		// When the chosen mode maps to the same table entry as MANUAL_BASED, a manual-scheduling
		// object is built under config after the scheduling mode has been written.
		if (StcGenerator.StcSchedulingMode.get(schedulingMode.ordinal()) == StcGenerator.StcSchedulingMode
				.get(L23TrafficPort.SchedulingMode.MANUAL_BASED.ordinal())) {
			manualSchedualing = new StcManualScheduling(config);
		}
	}

	/**
	 * Configure the load and Unit of the generator while generating frames
	 * 
	 * @param units
	 * @param load
	 * @throws TrafficException
	 */
	public void configLoad(PacketStream.EnumStreamRate units, double load) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The unit is translated through StcRateUnit by value(); fixedLoad is sent as the raw
		// double.
		properties.put("loadUnit", StcGenerator.StcRateUnit.get(units.value()));
		properties.put("fixedLoad", load);
		config.configProperties(properties);
	}

	@Override
	public void readResults() throws TrafficException {
		// The results object is created once and reused on later reads before the base class
		// performs the read.
		if (results == null) {
			results = new StcResults("generatorPortResults", this, false);
		}
		super.readResults();
	}

	/**
	 * Returns null unless a manual-based configDuration call has run.
	 */
	public StcManualScheduling getManualSchedualing() {
		return manualSchedualing;
	}

}
