/*
 * Wraps the port's IgmpPortConfig object. Construction creates it under the port and subscribes to
 * IgmpPortResults. config sets rate, burst and latency delay in one call, and readIgmpResults must
 * run before getIgmpCounter, which maps a counter index to a counter name.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcPortIgmp extends StcObject {

	/**
	 * Set by readIgmpResults and replaced by a new object on each read.
	 */
	private StcResults igmpRes = null;

	public StcPortIgmp(StcPortEmulations parent) throws TrafficException {
		super("IgmpPortConfig", parent, false);
		subscribe("IgmpPortConfig", "IgmpPortResults");
	}

	public void config(int ratePps, int maxBurst, int calculateLatencyDelay) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("RatePps", ratePps);
		properties.put("MaxBurst", maxBurst);
		properties.put("CalculateLatencyDelay", calculateLatencyDelay);
		configProperties(properties);
	}

	public void readIgmpResults() throws TrafficException {
		igmpRes = new StcResults("IgmpPortResults", this, false);
		igmpRes.readResults();
	}

	public double getIgmpCounter(int counter) throws TrafficException {
		return igmpRes.getCounter(StcCountersEmulations.StcIgmpCounterType.get(counter));
	}
	
}
