package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.TrafficFrameModifier;

/**
 * Modifier
 */
public class StcModifier extends StcObject {
    
    /**
     * Modifier types
     */
    public enum Modifier {
	/**
	 * Range Modifier
	 */
	RangeModifier,
	/**
	 * Table Modifier
	 */
	TableModifier
    };
    
    /**
     * modifier type conversion table
     */
    public static final HashMap<Integer, String> StcModifierType = 
	new HashMap<Integer, String>();
    
    static {
	// Keyed by TrafficModifierType ordinal. configModifier passes its type argument straight in as
	// the key.
	StcModifierType.put(TrafficFrameModifier.TrafficModifierType.INCREMENT.ordinal(), "Incr");
	StcModifierType.put(TrafficFrameModifier.TrafficModifierType.DECREMENT.ordinal(), "Decr");
	StcModifierType.put(TrafficFrameModifier.TrafficModifierType.RANDOM.ordinal(), "Random");
    }
    
    /**
     * Modifier builder
     * 
     * @param stcObject
     *                Hierarchy Object
     * @param modifier
     *                Modifier type
     * @throws TrafficException
     *                 Can't create the Modifier
     */
    public StcModifier(StcObject stcObject, Modifier modifier)
	    throws TrafficException {
	// The constant name is used as the object type, so renaming RangeModifier or TableModifier
	// changes what is created.
	super(modifier.name(), stcObject);
    }
    
    /**
     * Configure the modifier
     * 
     * @param header
     *                The packet header
     * @param frame
     *                The full name of the header
     * @param value
     *                The field name
     * @param type
     *                Modifier type
     * @param maxValue
     *                Recycle count
     * @param step
     *                Step value
     * @param mask
     *                Modified field mask
     * @param streamState
     *                Enable stream
     * @throws TrafficException Can't configure the modifier
     */
    public void configModifier(StcPacketHeader header, String frame,
	    String value, int type, int maxValue, String step, String mask,
	    boolean streamState) throws TrafficException {
	
	// The current value of the header field seeds the modifier's Data.
	String modField = header.getProperty(value);
	
	HashMap<String, Object> properties =
    	    new HashMap<String, Object>();
	// For frame "eth1" and value "srcMac" this yields "eth1.srcMac".
	properties.put("OffsetReference", frame + "." + value);
	properties.put("ModifierMode", StcModifierType.get(type));
	properties.put("RecycleCount", maxValue);
	properties.put("StepValue", step);
	properties.put("Mask", mask);
	properties.put("Data", modField);
	properties.put("EnableStream", streamState);
	
	configProperties(properties);
	
	// The modifier is registered on the header only after its properties have been configured.
	header.setModifier(value, this);
    }
    
    /**
     * Configure the modifier
     * 
     * @param iptv
     *                The modified object
     * @param frame
     *                The full name of the header
     * @param value
     *                The field name
     * @param values
     *                The field values
     * @param streamState
     *                Enable stream
     * @throws TrafficException
     *                 Can't configure the modifier
     */
    public void configModifier(StcObject iptv, String frame,
	    String value, String[] values, boolean streamState)
	    throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	// Table form: Data carries the list built from values, and no mode, step or mask is set.
	properties.put("OffsetReference", frame + "." + value);
	properties.put("Data", buildModifierList(values));
	properties.put("EnableStream", streamState);

	configProperties(properties);
    }
}
