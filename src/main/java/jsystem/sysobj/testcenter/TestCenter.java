/*
 * Traffic generator that plugs a TestCenterTraffic session into the customer generator base and
 * casts its ports and traffic object to the TestCenter types. init must run before the port and
 * counter methods. It creates the traffic object when none is set, gives it the session manager,
 * and only then calls the base init. After collecting counters through the base, each counter
 * method saves results on the traffic object.
 */
package jsystem.sysobj.testcenter;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.customer.CustomerTrafficGenerator;
import jsystem.sysobj.traffic.emulations.L23TrafficPortEmulations;

/**
 * Spirent Test Center
 */
public class TestCenter extends CustomerTrafficGenerator {
	public enum CountersViewMode {
		BASIC, HISTOGRAM, JITTER, INTERARRIVALTIME, FORWARDING, LATENCY_JITTER
	}

	private String defaultConfigTccFile;

	@Override
	public void init() throws Exception {
		// A traffic object that was already set is kept, so only a missing one is replaced.
		if (getTraffic() == null) {
			setTraffic(new TestCenterTraffic());
		}
		getTraffic().setSessionManager(getSessionManager());
		super.init();
		// These timing values are set after super.init so the base init cannot overwrite them.
		waitBeforeTransmit = 0;
		minTransmitTime = 4000;
		runningTimeout = Integer.MAX_VALUE;
		waitAfterTransmit = 2000;
	}

	public void setCountersViewMode(CountersViewMode countersViewMode) throws TrafficException {
		getTraffic().setViewMode(countersViewMode);

	}

	@Override
	public void retrieveCountersNew(int[] portsIndex) throws Exception {
		super.retrieveCountersNew(portsIndex);
		getTraffic().saveResults();
	}

	@Override
	public void retrieveTotalCountersNew(int[] portsIndex) throws Exception {
		super.retrieveTotalCountersNew(portsIndex);
		getTraffic().saveResults();
	}

	@Override
	public TestCenterPort[] getPorts() {
		// Every port from the base must be a TestCenterPort, or the cast throws
		// ClassCastException.
		L23TrafficPortEmulations[] ports = super.getPorts();
		TestCenterPort[] tcPorts = new TestCenterPort[ports.length];
		for (int p = 0; p < ports.length; p++) {
			tcPorts[p] = (TestCenterPort) ports[p];
		}
		return tcPorts;
	}

	@Override
	public TestCenterTraffic getTraffic() {
		return (TestCenterTraffic) super.getTraffic();
	}

	public void retrieveStreamTotalCounters(int[] portsIndex, boolean toReport) throws Exception {
		// Totals are fetched for all indexes from aPlay, not just the requested ones; portsIndex
		// only selects which ports then read stream counters, and an index past the port array
		// throws ArrayIndexOutOfBoundsException.
		retrieveStreamTotalCountersNew(aPlay.getAllIndexes());
		for (int i : portsIndex) {
			getPorts()[i].getStreamsCounters(toReport);
		}
	}

	public String getDefaultConfigTccFile() {
		return defaultConfigTccFile;
	}

	public void setDefaultConfigTccFile(String defaultConfigTccFile) {
		this.defaultConfigTccFile = defaultConfigTccFile;
	}
}
