package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * A class represents a chassis module.
 */
public class StcModule extends StcObject {
	
    HashMap<Integer, StcPhysicalPort> ports;
    
    /**
     * Constructor for a chassis module.
     * @param chassis The chassis
     * @param handle The module handle
     * @throws TrafficException 
     */
    public StcModule(StcChassis chassis, String handle) throws TrafficException {
    	super("StcModule", chassis, handle);
    }
    
    /**
     * Read the physical ports in the module
     * @return physical ports by index
     * @throws TrafficException
     */
    public HashMap<Integer, StcPhysicalPort> readPorts() throws TrafficException {
    	// Each call rebuilds the map from scratch.
    	ports = new HashMap<Integer, StcPhysicalPort>();
    	int index = 1;
    	
    	for (String portGroupH : getChildren("PhysicalPortGroup")) {
        	StcObject portGroup = new StcObject("PhysicalPortGroup", this, portGroupH);    		
        	for (String portH : portGroup.getChildren("PhysicalPort")) {
        		StcPhysicalPort port = new StcPhysicalPort(portGroup, portH);
        		// Numbering starts at 1 and runs across groups, so two groups of two ports give
        		// indices 1 to 4.
        		ports.put(index++, port);		// automatic port numbering regardless of group
        	}
    	}    	
    	return ports;
    }
    
    /**
     * Get a physical port in the module
     * @param port Port index
     * @return physical port
     */
    public StcPhysicalPort getPort(int port) {
		// readPorts must run first; until then ports is null.
		return ports.get(port);
    }
}
