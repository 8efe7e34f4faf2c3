/*
 * Wraps the project's existing "resultoptions" object, which is not created. It translates
 * TestCenter counter view modes into the names the chassis takes for resultViewMode.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.traffic.TrafficException;

public class StcResultOptions extends StcObject{
	
	/**
	 * Keyed by the enum's ordinal. A mode missing from this table yields null, which is passed as
	 * the property value.
	 */
	public final static HashMap<Integer , String> StcViewMode;
	static
	{
		StcViewMode = new HashMap<Integer, String>();
		StcViewMode.put(TestCenter.CountersViewMode.BASIC.ordinal(), "Basic");
		StcViewMode.put(TestCenter.CountersViewMode.HISTOGRAM.ordinal(), "Histogram");
		StcViewMode.put(TestCenter.CountersViewMode.JITTER.ordinal(), "Jitter");
		StcViewMode.put(TestCenter.CountersViewMode.INTERARRIVALTIME.ordinal(), "Interarrivaltime");
		StcViewMode.put(TestCenter.CountersViewMode.FORWARDING.ordinal(), "Forwarding");
		StcViewMode.put(TestCenter.CountersViewMode.LATENCY_JITTER.ordinal(), "Latency_Jitter");
	}

	public StcResultOptions() throws TrafficException
	{
		super("resultoptions", StcProject.getProject(), false);
	}
	
	public void configResultViewMode(TestCenter.CountersViewMode mode) throws TrafficException
	{
		configProperty("resultViewMode", StcViewMode.get(mode.ordinal()));
	}
}
