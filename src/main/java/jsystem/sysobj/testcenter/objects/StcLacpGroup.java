package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * LACP group
 */
public class StcLacpGroup extends StcObject {

    /**
     * LACP group constructor
     * 
     * @param stcObject
     *                Hierarchy object
     * @throws TrafficException
     *                Can't create LACP group
     */
    public StcLacpGroup(StcProjectEmulations stcObject)
	    throws TrafficException {
	// The group is created under the project. Ports join it through their MemberOfLag-targets
	// property.
	super("LacpGroupConfig", stcObject);
    }

    /**
     * Configure LACP group
     * 
     * @param name
     *                LACP group name
     * @param id
     *                LACP actor system Id
     * @param priority
     *                LACP actor system priority
     * @throws TrafficException if unable to configure LACP group properties
     */
    public void configProperties(String name, String id, int priority)
	    throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("ActorSystemId", id);
	properties.put("ActorSystemPriority", priority);

	// The system id and priority are configured first; the name is then set by a separate call.
	configProperties(properties);
	configName(name);
    }
}
