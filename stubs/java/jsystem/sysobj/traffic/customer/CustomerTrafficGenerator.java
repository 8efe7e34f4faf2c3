/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.customer;

import java.util.ArrayList;

import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.L23TrafficPortNew;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.counters.PacketStreamCounters;
import jsystem.sysobj.traffic.counters.TrafficPortCounters;
import jsystem.sysobj.traffic.emulations.L23TrafficPortEmulations;

/**
 * The generator the framework loads from a setup file: the chassis address, init script, session
 * manager, run-files path and ports, the traffic driver, and the timing of a transmit. init()
 * starts the driver, connects and reserves the ports; the retrieve calls read counters through
 * the driver into the ports and their streams.
 */
public class CustomerTrafficGenerator {

	/** The indexes of the generator's ports. */
	public class PortGroup {
		public int[] getAllIndexes() {
			int[] indexes = new int[ports.length];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = i;
			}
			return indexes;
		}
	}

	protected L23TrafficPortEmulations[] ports = new L23TrafficPortEmulations[0];
	protected PortGroup aPlay = new PortGroup();
	/** Milliseconds. */
	protected long waitBeforeTransmit;
	protected long minTransmitTime;
	protected long runningTimeout;
	protected long waitAfterTransmit;

	private CustomerJ2Traffic traffic;
	private String ip;
	private String initScriptPath;
	private String sessionManager;
	private String runFiles;

	/**
	 * Hands the settings to the driver, starts it, connects to the chassis address, then gives
	 * each port the driver and its index, reserves it and resets it.
	 */
	public void init() throws Exception {
		if (initScriptPath != null) {
			traffic.setInitScriptPath(initScriptPath);
		}
		if (runFiles != null) {
			traffic.setRunFiles(runFiles);
		}
		traffic.init();
		traffic.connect(ip);
		for (int i = 0; i < ports.length; i++) {
			ports[i].setTraffic(traffic);
			ports[i].setIndex(i);
			traffic.portReserve(ports[i]);
			ports[i].resetSw();
		}
	}

	/**
	 * Port counters, then the counters of each port's streams, of the ports at these indexes.
	 */
	public void retrieveCountersNew(int[] portsIndex) throws Exception {
		readPortCounters(portsIndex);
		for (int i : portsIndex) {
			readStreamCounters(ports[i]);
		}
	}

	/**
	 * Reads each port's counters through the driver into the port.
	 */
	public void retrieveTotalCountersNew(int[] portsIndex) throws Exception {
		readPortCounters(portsIndex);
	}

	private void readPortCounters(int[] portsIndex) throws Exception {
		for (int i : portsIndex) {
			L23TrafficPortEmulations port = ports[i];
			traffic.HTGetCounters(port.getHub(), port.getSlot(), port.getPort());
			for (TrafficPortCounters.TrafficPortCounterType type : TrafficPortCounters.TrafficPortCounterType.values()) {
				port.setCounter(type, traffic.countersGetPortCounter(type.ordinal()));
			}
		}
	}

	/**
	 * Reads the counters of the streams of the ports at these indexes into the streams, and each
	 * port's Rx source ports into its sourcePort list. The driver first gathers the sub-stream
	 * results of its transmit and receive groups, which the source ports come from.
	 */
	public void retrieveStreamTotalCountersNew(int[] portsIndex) throws Exception {
		traffic.countersGetAllSubStreamsCounters();
		for (int i : portsIndex) {
			L23TrafficPortEmulations port = ports[i];
			readStreamCounters(port);
			ArrayList<L23TrafficPort> sources = traffic.countersGetListOfRxSourcePorts(port.getHub(), port.getSlot(), port.getPort());
			port.getSourcePort().clear();
			for (L23TrafficPort source : sources) {
				port.getSourcePort().add((L23TrafficPortNew) source);
			}
		}
	}

	private void readStreamCounters(L23TrafficPortEmulations port) throws Exception {
		for (PacketStream stream : port.getStreams()) {
			traffic.HTGetStreamCounters(port.getHub(), port.getSlot(), port.getPort(), stream.getId());
			PacketStreamCounters counters = new PacketStreamCounters(traffic, stream);
			for (PacketStreamCounters.PacketStreamCounterType type : PacketStreamCounters.PacketStreamCounterType.values()) {
				counters.add(type, traffic.countersGetStreamCounter(type.ordinal()));
			}
			stream.setCounters(counters);
		}
	}

	public L23TrafficPortEmulations[] getPorts() {
		return ports;
	}

	public void setPorts(L23TrafficPortEmulations[] ports) {
		this.ports = ports;
	}

	public CustomerJ2Traffic getTraffic() {
		return traffic;
	}

	public void setTraffic(CustomerJ2Traffic traffic) {
		this.traffic = traffic;
	}

	/** The chassis address. */
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getInitScriptPath() {
		return initScriptPath;
	}

	public void setInitScriptPath(String initScriptPath) {
		this.initScriptPath = initScriptPath;
	}

	public String getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(String sessionManager) {
		this.sessionManager = sessionManager;
	}

	public String getRunFiles() {
		return runFiles;
	}

	public void setRunFiles(String runFiles) {
		this.runFiles = runFiles;
	}

	public long getWaitBeforeTransmit() {
		return waitBeforeTransmit;
	}

	public long getMinTransmitTime() {
		return minTransmitTime;
	}

	public long getRunningTimeout() {
		return runningTimeout;
	}

	public long getWaitAfterTransmit() {
		return waitAfterTransmit;
	}
}
