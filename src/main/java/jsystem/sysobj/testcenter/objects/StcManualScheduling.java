package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;

/**
 * A class represents a manual scheduling
 */
public class StcManualScheduling extends StcObject {

    /**
     * Unlike the other tables here, keys come from EnumStreamRate.value(), not ordinal. Entries
     * use it to translate their gap unit codes.
     */
    public static final ConversionTable StcManualRateUnit = new ConversionTable();
    
    static {
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_PERCENTAGE.value(),
		"PERCENT_LINE_RATE");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_PPS.value(), "FRAMES_PER_SECOND");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_BPS.value(), "BITS_PER_SECOND");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_KPS.value(),
		"KILOBITS_PER_SECOND");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_MPS.value(),
		"MEGABITS_PER_SECOND");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_GAP_BYTE.value(), "BYTES");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_GAP_MSEC.value(),
		"MILLISECONDS");
	StcManualRateUnit.put(PacketStream.EnumStreamRate.STREAM_RATE_GAP_NSEC.value(),
		"NANOSECONDS");
    }
    
    /**
     * Manual scheduling entries
     */
    private HashMap<StcStream, StcManualSchedulingEntry> entries;
    
    /**
     * Create manual scheduling
     * 
     * @param generator The scheduler generator
     * @throws TrafficException Can't create the manual scheduling
     */
    public StcManualScheduling(StcObject generator) throws TrafficException {
	super("ManualSchedule", generator);
	// Keyed by stream, so at most one entry per stream is held here. A later addEntry for the same
	// stream replaces the stored one.
	entries = new HashMap<StcStream, StcManualScheduling.StcManualSchedulingEntry>();
    }
    
    /**
     * Add a new entry in the manual scheduling
     * 
     * @param stream The stream of the new entry
     * @return The entry object
     * @throws TrafficException Can't add the entry
     */
    public StcManualSchedulingEntry addEntry(StcStream stream)
	    throws TrafficException {
	// Each call creates a new entry object, then points it at the stream's block.
	StcManualSchedulingEntry entry = new StcManualSchedulingEntry(this);
	entry.configProperty("AffiliationManualScheduleEntryStreamBlock-targets", stream.getHandle());

	entries.put(stream, entry);

	return entry;
    }
    
    /**
     * Manual scheduling entry
     */
    public class StcManualSchedulingEntry extends StcObject {

	/**
	 * Manual scheduling entry constructor
	 * 
	 * @param parent
	 *                Manual scheduling parent
	 * @throws TrafficException if unable to create manual scheduling
	 *                 entry
	 */
	private StcManualSchedulingEntry(StcManualScheduling parent)
		throws TrafficException {
	    // Private and non-static: entries are created only through addEntry and always belong to
	    // an outer scheduling.
	    super("ManualScheduleEntry", parent);
	}
	
	/**
	 * Manual scheduling entry configuration
	 * 
	 * @param loopCount
	 *                Entry loop count
	 * @param burstCount
	 *                Entry burst count
	 * @param burstSize
	 *                Entry burst size
	 * @param interFrameGapUnit
	 *                InterFrameGapUnit
	 * @param interFrameGap
	 *                Entry inter frame gap
	 * @param interBurstGapUnit
	 *                InterBurstGapUnit
	 * @param interBurstGap
	 *                Entry inter burst gap
	 * @param interEntryGapUnit
	 *                InterEntryGapUnit
	 * @param interEntryGap
	 *                Entry inter entry gap
	 * @throws TrafficException Can't configure the manual entry
	 */
	public void config(long loopCount, long burstCount, long burstSize,
		int interFrameGapUnit, double interFrameGap,
		int interBurstGapUnit, double interBurstGap,
		int interEntryGapUnit, double interEntryGap)
		throws TrafficException {
	    
	    HashMap<String, Object> properties =
		    new HashMap<String, Object>();
	    // Keep this order: the three gap units are configured and the project applied before any
	    // gap value is sent.
	    properties.put("InterFrameGapUnit", StcManualScheduling.StcManualRateUnit.get(interFrameGapUnit));
	    properties.put("InterBurstGapUnit", StcManualScheduling.StcManualRateUnit.get(interBurstGapUnit));
	    properties.put("InterEntryGapUnit", StcManualScheduling.StcManualRateUnit.get(interEntryGapUnit));
	    configProperties(properties);
	    
	    StcProject.getProject().apply();
	    
	    // The map is reused, so the units are not sent a second time along with the numbers.
	    properties.clear();
	    
	    properties.put("LoopCount", loopCount);
	    properties.put("BurstCount", burstCount);
	    properties.put("BurstSize", burstSize);
	    properties.put("InterFrameGap", interFrameGap);
	    properties.put("InterBurstGap", interBurstGap);
	    properties.put("InterEntryGap", interEntryGap);
	    
	    configProperties(properties);
	}
	
	/**
	 * Configure the manual scheduling entry flow 
	 * 
	 * @param stream Continuous stream flow
	 * @throws TrafficException Can't configure the manual scheduling
	 *                 entry flow
	 */
	public void configFlow(StcStream stream)
		throws TrafficException {
	    
	    // The target is the stream's entry in this scheduling, not this entry's handle.
	    configProperty("LoopBackToEntry-targets",
		    entries.get(stream).getHandle());
	}
    }
}
