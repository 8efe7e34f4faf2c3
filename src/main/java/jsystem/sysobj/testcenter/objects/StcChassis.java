/*
 * Physical chassis under a chassis manager that keeps its modules in a map keyed by module index.
 * readModules must run before getModule, which only reads that map and returns null for an index
 * it lacks.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcChassis extends StcObject {

	private HashMap<Integer, StcModule> modules = new HashMap<Integer, StcModule>();

	public StcChassis(StcObject chassisManager) throws TrafficException {
		super("PhysicalChassis", chassisManager, false);
	}

	public HashMap<Integer, StcModule> readModules() throws TrafficException {

		// The map is cleared first, so modules that are no longer reported drop out.
		modules.clear();
		ArrayList<String> moduleHandlers = getChildren("PhysicalTestModule");

		for (String moduleH : moduleHandlers) {
			StcModule module = new StcModule(this, moduleH);
			// Modules whose status is MODULE_STATUS_UNKNOWN are skipped, and a repeated index
			// replaces the earlier module.
			if (!module.getProperty("Status").equals("MODULE_STATUS_UNKNOWN")) {
				modules.put(Integer.parseInt(module.getProperty("index")), module);
			}
		}
		return modules;
	}

	public StcModule getModule(int module) {
		return modules.get(module);
	}

}
