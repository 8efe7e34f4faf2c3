/*
 * Adds emulated devices, LACP, DHCP, PPPoE, IGMP, IPTV and EOAM handling to a traffic port.
 * Emulated devices are kept in an integer-keyed map: reset() removes the current devices from the
 * chassis and starts an empty map, and readObjects() rebuilds devices and streams from the port's
 * existing children. Protocol port configs are created on demand and set from property maps. Each
 * read...Results call stores a results object that the matching get...Counter method queries, so
 * the read must run before the counter is asked for.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.TrafficDevice;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.TrafficEmulation;

public class StcPortEmulations extends StcPort{

	/**
	 * Created only by the slot/port constructor; the handle constructor leaves it null.
	 */
	private StcDevice host = null;
	/**
	 * Assigned only in reset(); readObjects and the device methods reach it through getDevices(),
	 * so they need reset() to have run.
	 */
	private HashMap<Integer, StcDevice> devices;

	/**
	 * Turns the boolean sequencing flag into the value sent as SeqType: false gives SEQUENTIAL and
	 * true gives PARALLEL.
	 */
	private static final ConversionTable StcSeqType = new ConversionTable();
	static {
		StcSeqType.put(false, "SEQUENTIAL");
		StcSeqType.put(true, "PARALLEL");
	}
	
	/**
	 * Keyed by EmulationRole ordinal, so the int given to configPppoeConfiguration must be an
	 * ordinal of that enum.
	 */
	private static final ConversionTable StcPppoeEmulationRole = new ConversionTable();
	static {
		StcPppoeEmulationRole.put(TrafficEmulation.EmulationRole.CLIENT.ordinal(), "CLIENT");
		StcPppoeEmulationRole.put(TrafficEmulation.EmulationRole.SERVER.ordinal(), "SERVER");
	}

	private StcLacpDevice lacp = null;
	private StcPortIgmp igmpConfig = null;
	
	public StcPortEmulations(StcProject parent, int slot, int port) throws TrafficException {
		super(parent , slot, port);
		// Each port built from slot and port gets its own host device bound to this port.
		host = new StcDevice(this);
	}
	
	public StcPortEmulations(String handle) throws TrafficException {
		// Uses the project that StcProject.getProject() returns, so a StcProject must have been
		// constructed first.
		super(StcProject.getProject(), handle);
	}
	
	@Override
	public void reset() throws TrafficException {
		super.reset();
		// Devices from before the reset are deleted from the chassis before the map that tracks
		// them is replaced.
		if (devices != null)
			for (StcDevice device : devices.values())
				device.deleteFromChassis();
		devices = new HashMap<Integer, StcDevice>();
	}
	
	public void readObjects() throws TrafficException {
		// Ids follow the order getChildren returns, starting at 1: the second EmulatedDevice found
		// gets id 2.
		int deviceId = 1;
		for (String device : getChildren("EmulatedDevice")){
			StcDevice deviceObject = new StcDevice(device);
			name2object.put(deviceObject.getName(), deviceObject);
			getDevices().put(deviceId++ , deviceObject);
			// The port is set on the device before the device reads its own children.
			deviceObject.setPort(this);
			deviceObject.readObjects();
		}
		// Stream ids are numbered from 1 again, separately from the device ids.
		int streamId = 1;
		for (String stream : getChildren("StreamBlock")){
			StcStreamEmulations streamObject = new StcStreamEmulations(this, stream);
			name2object.put(streamObject.getName(), streamObject);
			getStreams().put(streamId++, streamObject);
		}
	}
	
	@Override
	public StcStreamEmulations addStream(int stream) throws TrafficException{
		// Replaces any stream already stored under this id; the result comes back through
		// getStream, which casts it to StcStreamEmulations.
		streams.put(stream, new StcStreamEmulations(this));
		return getStream(stream);
	}

	public StcDevice getHost() {
		return host;
	}
	
	public StcLacpDevice configLacp() throws TrafficException {
		// Each call builds a new LACP device and replaces the one held before.
		lacp = new StcLacpDevice(this);
		return lacp;	
	}
	
	public StcLacpDevice getLacp() {
		return lacp;
	}

	private StcObject dhcpConfig = null;
	private StcResults dhcpRes = null;
	public void createDhcpConfig() throws TrafficException {
		// Only the first call creates the Dhcpv4PortConfig child; later calls keep the same
		// object.
		if (dhcpConfig == null)
			dhcpConfig = new StcObject("Dhcpv4PortConfig", this, false);
	}
	
	/**
	 * dhcpConfig starts null, so createDhcpConfig or readDhcpResults must run first. seqType is
	 * sent through StcSeqType.
	 */
	public void configDhcpConfiguration(int requestRate, int releaseRate, int outstandingSessionCount, int leaseTime, int retryCount, int msgTimeout, 
			int maxMsgSize, int startingXid, boolean seqType) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("RequestRate", requestRate);
		properties.put("ReleaseRate", releaseRate);
		properties.put("OutstandingSessionCount", outstandingSessionCount);
		properties.put("LeaseTime", leaseTime);
		properties.put("RetryCount", retryCount);
		properties.put("MsgTimeout", msgTimeout);
		properties.put("MaxMsgSize", maxMsgSize);
		properties.put("StartingXid", startingXid);
		properties.put("SeqType", StcSeqType.get(seqType));
		dhcpConfig.configProperties(properties);
	}
	
	public void readDhcpResults() throws TrafficException {
		createDhcpConfig();
		// A new results object is built on every call, on the DHCP config that createDhcpConfig
		// just ensured.
		dhcpRes = new StcResults("Dhcpv4PortResults" , dhcpConfig, false);
		dhcpRes.readResults();
	}
	
	public double getDhcpCounter(int counter) throws TrafficException {
		// counter is an index that StcDhcpCounterType turns into the name of the counter to read.
		return dhcpRes.getCounter(StcCountersEmulations.StcDhcpCounterType.get(counter));
	}

	private StcObject pppoeConfig = null;
	private StcResults pppoeRes = null;
	public void createPppoeConfig() throws TrafficException {
		if (pppoeConfig == null)
			pppoeConfig = new StcObject("PppoxPortConfig", this, false);
	}

	/**
	 * emulationType is an EmulationRole ordinal. pppoeConfig must already exist, through
	 * createPppoeConfig or getPppoeConfig.
	 */
	public void configPppoeConfiguration(int emulationType, int connectRate, int disconnectRate, int sessionOutstanding, boolean seqType) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("EmulationType", StcPppoeEmulationRole.get(emulationType));
		properties.put("ConnectRate", connectRate);
		properties.put("DisconnectRate", disconnectRate);
		properties.put("SessionOutstanding", sessionOutstanding);
		properties.put("SeqType", StcSeqType.get(seqType));
		pppoeConfig.configProperties(properties);
	}
	
	public StcObject getPppoeConfig() throws TrafficException {
		// Creates the PppoxPortConfig child on the first call, so callers always get the same
		// object.
		createPppoeConfig();
		return pppoeConfig;
	}

	public void readPppoeResults() throws TrafficException {
		// A new results object is built on each call, on the lazily created PPPoE port config.
		pppoeRes = new StcResults("PppoePortResults", getPppoeConfig(), false);
		pppoeRes.readResults();
	}
	
	public double getPppoeCounter(int counter) throws TrafficException {
		return pppoeRes.getCounter(StcCountersEmulations.StcPPPoECounterType.get(counter));
	}
	
	public void createIgmpConfig() throws TrafficException {
		// Created once; the StcPortIgmp constructor also subscribes to IGMP port results.
		if (igmpConfig == null)
			igmpConfig = new StcPortIgmp(this);
	}

	StcResults iptvRes = null;
	public void readIptvResults() throws TrafficException {
		// IPTV results are read from the port itself rather than from a config child.
		iptvRes = new StcResults("IptvPortResults", this, false);
		iptvRes.readResults();
	}
	
	public double getIptvCounter(int counter) throws TrafficException {
		return iptvRes.getCounter(StcCountersEmulations.StcIptvPortCounterType.get(counter));
	}
	
	StcResults eoamRes = null;
	StcObject eoamRDS;
	public void readEoamResults() throws TrafficException {
		// The results object is built on the first call, from a subscription to the port's EOAM
		// results, and reused. Every call reads the results again.
		if (eoamRes == null) {
			eoamRDS = subscribe("EoamPortConfig", "EoamPortResults");
			eoamRes = new StcResults("EoamPortResults", eoamRDS, eoamRDS.getProperty("ResultHandleList"));
		}
		eoamRes.readResults();
	}
	
	public double getEoamCounter(int counter) throws TrafficException {
		// Needs readEoamResults to have run, since eoamRes is null until then.
		return eoamRes.getCounter(StcCountersEmulations.StcEoamCounterType.get(counter));
	}
	
	@Override
	public StcStreamEmulations getStream(int id){
		// The cast holds only for streams stored through this class, as addStream and readObjects
		// do.
		return (StcStreamEmulations)streams.get(id);
	}

	public void addDevice(int id, int count, TrafficDevice.DeviceRole role) throws TrafficException {
		// A device that already has this id is removed from the chassis before its entry is replaced.
		if (getDevice(id) != null)
			getDevice(id).deleteFromChassis();
		// The new device is built with the given device count and role.
		getDevices().put(id, new StcDevice(this, count, role));
	}

	public void deleteDevice(int id) throws TrafficException {
		// The id must be present; getDevice returns null for an unknown id.
		getDevice(id).deleteFromChassis();
		getDevices().remove(id);
	}

	public StcDevice getDevice(int id) {
		return getDevices().get(id);
	}
	
	public HashMap<Integer, StcDevice> getDevices() {
		// Returns the port's own map, so changes made by callers change the port's device set.
		return devices;
	}
	
	public StcPortIgmp getIgmpConfig() {
		return igmpConfig;
	}
}
