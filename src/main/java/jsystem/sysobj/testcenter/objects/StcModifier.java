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
     * @param fullName
     *                The full name of the header
     * @param field
     *                The field name
     * @param type
     *                Modifier type
     * @param recycleCount
     *                Recycle count
     * @param step
     *                Step value
     * @param mask
     *                Modified field mask
     * @param enableStream
     *                Enable stream
     * @throws TrafficException Can't configure the modifier
     */
    public void configModifier(StcPacketHeader header, String fullName,
	    String field, int type, int recycleCount, String step, String mask,
	    boolean enableStream) throws TrafficException {
	
	// The current value of the header field seeds the modifier's Data.
	String modField = header.getProperty(field);
	
	HashMap<String, Object> properties =
    	    new HashMap<String, Object>();
	// For full name "eth1" and field "srcMac" this yields "eth1.srcMac".
	properties.put("OffsetReference", fullName + "." + field);
	properties.put("ModifierMode", StcModifierType.get(type));
	properties.put("RecycleCount", recycleCount);
	properties.put("StepValue", step);
	properties.put("Mask", mask);
	properties.put("Data", modField);
	properties.put("EnableStream", enableStream);
	
	configProperties(properties);
	
	// The modifier is registered on the header only after its properties have been configured.
	header.setModifier(field, this);
    }
    
    /**
     * Configure the modifier
     * 
     * @param header
     *                The modified object
     * @param fullName
     *                The full name of the header
     * @param field
     *                The field name
     * @param values
     *                The field values
     * @param enableStream
     *                Enable stream
     * @throws TrafficException
     *                 Can't configure the modifier
     */
    public void configModifier(StcObject header, String fullName,
	    String field, String[] values, boolean enableStream)
	    throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	// Table form: Data carries the list built from values, and no mode, step or mask is set.
	properties.put("OffsetReference", fullName + "." + field);
	properties.put("Data", buildModifierList(values));
	properties.put("EnableStream", enableStream);

	configProperties(properties);
    }
}
