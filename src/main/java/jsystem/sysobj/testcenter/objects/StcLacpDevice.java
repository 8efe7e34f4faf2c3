package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.counters.LacpCounters;
import jsystem.sysobj.traffic.emulations.LACP;

/**
 * LACP device
 */
public class StcLacpDevice extends StcObject {

    /**
     * LACP timeout conversion table 
     */
    private static final HashMap<Integer, String> StcLacpTimeout =
	    new HashMap<Integer, String>();
    
    static {
	// Keyed by LacpTimeout ordinal. configProperties passes its timeout code straight in as the
	// key.
	StcLacpTimeout.put(LACP.LacpTimeout.SHORT.ordinal(), "Short");
	StcLacpTimeout.put(LACP.LacpTimeout.LONG.ordinal(), "Long");
    }

    /**
     * LACP activity conversion table
     */
    private static final HashMap<Integer, String> StcLacpActivity =
	    new HashMap<Integer, String>();

    static {
	StcLacpActivity.put(LACP.LacpActivity.PASSIVE.ordinal(), "Passive");
	StcLacpActivity.put(LACP.LacpActivity.ACTIVE.ordinal(), "Active");
    }
    
    /**
     * LACP control conversion table
     */
    private static final HashMap<Integer, String> StcLacpControl =
	    new HashMap<Integer, String>();
    
    static {
	// START uses the generic protocol start command, while STOP and RESUME use LACP PDU commands.
	// sessionControl also picks its argument flag by command.
	StcLacpControl.put(LACP.LacpControl.START.ordinal(),
		"ProtocolStartCommand");
	StcLacpControl.put(LACP.LacpControl.STOP.ordinal(),
		"LacpStopPdusCommand");
	StcLacpControl.put(LACP.LacpControl.RESUME.ordinal(),
		"LacpResumePdusCommand");
    }
    
    /**
     * LACP state conversion table
     */
    private static final HashMap<String, Integer> StcLacpStatus =
	new HashMap<String, Integer>();
    
    static {
	// Reverse table from device state string to LacpStatus ordinal. Both NO_STATE and DOWN report
	// as DOWN.
	StcLacpStatus.put("NO_STATE", LACP.LacpStatus.DOWN.ordinal());
	StcLacpStatus.put("DOWN", LACP.LacpStatus.DOWN.ordinal());
	StcLacpStatus.put("EXCHG", LACP.LacpStatus.EXCHANGE.ordinal());
	StcLacpStatus.put("UP", LACP.LacpStatus.UP.ordinal());
    }
    
    /**
     * LACP statistic conversion table
     */
    private static final HashMap<Integer, String> StcLacpResults =
	    new HashMap<Integer, String>();
    
    static {
	// Keyed by LacpCounterType ordinal. Each value is the result attribute that getResult reads.
	StcLacpResults.put(LacpCounters.LacpCounterType.ActorOperationalKey.ordinal(),
		"ActorOperationalKey");
	StcLacpResults.put(LacpCounters.LacpCounterType.ActorPort.ordinal(),
		"ActorPort");
	StcLacpResults.put(LacpCounters.LacpCounterType.ActorSystemId.ordinal(),
		"ActorSystemId");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerCollectorMaxDelay.ordinal(),
		"PartnerCollectorMaxDelay");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerOperationalKey.ordinal(),
		"PartnerOperationalKey");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerPort.ordinal(),
		"PartnerPort");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerPortPriority.ordinal(),
		"PartnerPortPriority");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerSystemId.ordinal(),
		"PartnerSystemId");
	StcLacpResults.put(LacpCounters.LacpCounterType.PartnerSystemPriority.ordinal(),
		"PartnerSystemPriority");
	StcLacpResults.put(LacpCounters.LacpCounterType.RxLacpPduCount.ordinal(),
		"RxLacpPduCount");
	StcLacpResults.put(LacpCounters.LacpCounterType.RxMarkerPduCount.ordinal(),
		"RxMarkerPduCount");
	StcLacpResults.put(LacpCounters.LacpCounterType.RxMarkerResponsePduCount.ordinal(),
		"RxMarkerResponsePduCount");
	StcLacpResults.put(LacpCounters.LacpCounterType.TxLacpPduCount.ordinal(),
		"TxLacpPduCount");
	StcLacpResults.put(LacpCounters.LacpCounterType.TxMarkerPduCount.ordinal(),
		"TxMarkerPduCount");
	StcLacpResults.put(LacpCounters.LacpCounterType.TxMarkerResponsePduCount.ordinal(),
		"TxMarkerResponsePduCount");
    }
    
    /**
     * LACP device port
     */
    private StcPortEmulations port;
    
    /**
     * LACP device constructor
     * 
     * @param stcObject
     *                Hierarchy object
     * @throws TrafficException
     *                Unable to create LACP device
     */
    public StcLacpDevice(StcPortEmulations stcObject) throws TrafficException {
	super("LacpPortConfig", stcObject);
	// Kept so configProperties can reach the port's host to set the MAC.
	port = stcObject;
	subscribe("LacpPortConfig","LacpPortResults");
    }
    
    /**
     * Configure LACP device
     * 
     * @param mac
     *                MAC address of the LACP device
     * @param actor
     *                LACP actor
     * @param priority
     *                Port priority
     * @param key
     *                LACP key
     * @param timeout
     *                LACP timeout
     * @param activity
     *                LACP activity
     * @param group
     *                LACP group
     * @throws TrafficException if unable to configure LACP device properties
     */
    public void configProperties(String mac, int actor, int priority,
	    int key, int timeout, int activity, StcLacpGroup group)
	    throws TrafficException {
	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("ActorPort", actor);
	properties.put("ActorPortPriority", priority);
	properties.put("ActorKey", key);
	properties.put("LacpTimeout", StcLacpTimeout.get(timeout));
	properties.put("LacpActivity", StcLacpActivity.get(activity));
	// group must not be null. Its handle links this port to the aggregation group.
	properties.put("MemberOfLag-targets", group.getHandler());

	configProperties(properties);

	// The MAC goes to the host object of the port, after the LACP settings have been configured.
	port.getHost().configMac(mac);
    }
    
    /**
     * Start/Stop/Resume LACP
     * 
     * @param command
     *                Command code
     * @throws TrafficException
     *                 Unable to start/stop/resume LACP
     */
    public void sessionControl(int command) throws TrafficException {
	// RESUME addresses the port with -LacpList, while START and STOP use -ProtocolList. Both pass
	// this object's handle.
	String param = (command == LACP.LacpControl.RESUME.ordinal())
		? "-LacpList" : "-ProtocolList";

	handelShellCommand(new SpirentPerformCommand(StcLacpControl.get(command),
		new Object[] { param, getHandler() }));
    }

    /**
     * Get the status of the lACP device
     * 
     * @return LACP status code
     * @throws TrafficException
     *                 Unable to get the status of the lACP device
     */
    public int status() throws TrafficException {
	// Reads LacpState from the device on every call and returns it as a LacpStatus ordinal.
	return StcLacpStatus.get(getProperty("LacpState"));
    }

    @Override
    public void readResults() throws TrafficException {
	// Replaces the previous results with a fresh read of LacpPortResults.
	results = new StcResults("LacpPortResults", this, false);
	results.readResults();
    }
    
    /**
     * Get LACP result statistic
     * 
     * @param stat
     *                Statistic code
     * @return Attribute result
     * @throws TrafficException Unable to get statistic from the results
     */
    public String getResult(int stat)
	    throws TrafficException {
	// The statistic code becomes the attribute name through the LACP statistic table.
	return getResult(StcLacpResults.get(stat));
    }
}
