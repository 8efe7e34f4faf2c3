/*
 * Shared base for PPPoE client and server blocks on an emulated device. Building a new block also
 * creates pppIf and pppoeIf objects on the device. sessionControl sends connect, disconnect or
 * retry for this block only. status reads fresh results and compares the SessionsUp counter with
 * the device count.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.counters.PPPoECounters;
import jsystem.sysobj.traffic.emulations.PPPoE;

public abstract class StcPppoeDevice extends StcApplication {

	/**
	 * Keyed by PPPoEAuthentication ordinal; the CHAP_MDS constant is sent as CHAP_MD5.
	 */
	private static final HashMap<Integer, String> StcPPPoEAuthentication = new HashMap<Integer, String>();
	static {
		StcPPPoEAuthentication.put(PPPoE.PPPoEAuthentication.NONE.ordinal(), "NONE");
		StcPPPoEAuthentication.put(PPPoE.PPPoEAuthentication.AUTO.ordinal(), "AUTO");
		StcPPPoEAuthentication.put(PPPoE.PPPoEAuthentication.CHAP_MDS.ordinal(), "CHAP_MD5");
		StcPPPoEAuthentication.put(PPPoE.PPPoEAuthentication.PAP.ordinal(), "PAP");
	}

	private static final HashMap<Integer , String> StcPPPoESessionControl = new HashMap<Integer, String>();
	static {
		// Keyed by PPPoEControl ordinal; each value is the name of the command that sessionControl
		// performs.
		StcPPPoESessionControl.put(PPPoE.PPPoEControl.START.ordinal(), "PPPoXConnect");
		StcPPPoESessionControl.put(PPPoE.PPPoEControl.STOP.ordinal(), "PppoxDisconnect");
		StcPPPoESessionControl.put(PPPoE.PPPoEControl.RETRY.ordinal(), "PppoxRetryCommand");
	}

	protected StcObject ppp = null;
	protected StcObject pppoe = null;
	
	protected StcPppoeDevice(String object, StcDevice device) throws TrafficException {
		super(object, device);
		ppp = new StcObject("pppIf", device);
		pppoe = new StcObject("pppoeIf", device);
	}

	/**
	 * With a handle, ppp and pppoe stay null, so getPpp and getPppoe return null.
	 */
	protected StcPppoeDevice(String object, StcDevice device, String handle) throws TrafficException {
		super(object, device, handle);
	}
	
	public void configAuthentication(int mode) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Authentication", StcPPPoEAuthentication.get(mode));
		configProperties(properties);
	}
	
	@Override
	public void sessionControl(int command) throws TrafficException {
		// The block list holds only this block's handle, so other blocks are not affected.
		handelShellCommand(new SpirentPerformCommand(StcPPPoESessionControl.get(command), new Object[] {"-blockList" , getHandler()}));
	}

	@Override
	public boolean status() throws TrafficException {
		// Results are read again first. The result is true only when every session is up; for a
		// device count of 10 the SessionsUp counter must equal 10.
		readResults();
		return results.getCounter(StcCountersEmulations.StcPPPoECounterType.get(PPPoECounters.PPPoECounterType.SessionsUp.ordinal())) == device.getCount();
	}

	@Override
	public double getCounter(int counter) throws TrafficException {
		// Translates the counter ordinal to a counter name, then reads it through the inherited
		// getCounter(String).
		return getCounter(StcCountersEmulations.StcPPPoECounterType.get(counter));
	}
	
	public StcObject getPpp() {
		return ppp;
	}
	
	public StcObject getPppoe() {
		return pppoe;
	}
	
}
