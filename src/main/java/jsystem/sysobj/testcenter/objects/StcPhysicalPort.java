/*
 * Wraps an existing PhysicalPort handle under the group object passed in and keeps that group for
 * getGroup.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.TrafficException;

public class StcPhysicalPort extends StcObject {
	
	private StcObject group;

	public StcPhysicalPort(StcObject group, String handle) throws TrafficException {
		super("PhysicalPort", group, handle);
		this.group = group;
	}
	
	public StcObject getGroup() {
		return group;
	}

}
