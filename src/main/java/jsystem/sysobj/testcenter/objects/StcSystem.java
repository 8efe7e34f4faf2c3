/*
 * Wraps the root "system1" object, which has no parent. getChassis builds the chassis on first
 * call from the existing PhysicalChassisManager child and caches it.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.TrafficException;

public class StcSystem extends StcObject{

	public  StcChassis chassis = null;

	public StcSystem() throws TrafficException
	{
		super("system", null, "system1");
	}
	
	public StcChassis getChassis() throws TrafficException
	{
		if(chassis == null)
		{
			chassis = new StcChassis(new StcObject("PhysicalChassisManager", this, false));
		}
		return chassis;
	}
}
