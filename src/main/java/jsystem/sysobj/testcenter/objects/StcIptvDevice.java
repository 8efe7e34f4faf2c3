package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.IPTV;

/**
 * IPTV device
 */
public class StcIptvDevice extends StcApplication {
    
    /**
     * IPTV session control conversion table
     */
    public static final ConversionTable StcIptvSessionControl = new ConversionTable();

    static {
	// Keys are IptvControl ordinals, so testSessionControl must be passed an ordinal. Reordering
	// that enum changes which command each code selects.
	StcIptvSessionControl.put(IPTV.IptvControl.START.ordinal(), "IptvStartTestCommand");
	StcIptvSessionControl.put(IPTV.IptvControl.STOP.ordinal(), "IptvStopTestCommand");
    }
    
    /**
     * IPTV test type conversion table
     */
    public static final ConversionTable StcIptvTestType = new ConversionTable();
    
    static {
	// Keyed by IptvTestType ordinal. The mapped name is sent as the -TypeOfTest value of a START.
	StcIptvTestType.put(IPTV.IptvTestType.CHANNEL_VERIFICATION_TEST.ordinal(),
		"CHANNEL_VERIFICATION_TEST");
	StcIptvTestType.put(IPTV.IptvTestType.CHANNEL_ZAPPING_TEST.ordinal(),
		"CHANNEL_ZAPPING_TEST");
    }
    
    /**
     * IPTV test duration
     */
    private static int duration;
    
    /**
     * IPTV test type
     */
    private static int type;
    
    /**
     * IPTV test join fail percentage threshold
     */
    private static int joinFailPercentageThreshold;
    
    /**
     * IPTV test start delay
     */
    private static int startDelay;
    
    /**
     * IPTV test environment
     */
    private static boolean environment;
    
    /**
     * IPTV test database file
     */
    private static String file;
    
    /**
     * IPTV test start time
     */
    private static String startTime;
    
    /**
     * IPTV device constructor
     * 
     * @param device
     *                Emulated device
     * @throws TrafficException
     *                 Unable to create IPTV device
     */
    public StcIptvDevice(StcDevice device) throws TrafficException {
	// Creates a new IptvStbBlockConfig object under the device; the other constructor attaches
	// to an existing handle instead.
	super("IptvStbBlockConfig", device);
    }

    /**
     * IPTV device constructor
     * 
     * @param device
     *                Emulated device
     * @param handle
     *                The IPTV device handle
     * @throws TrafficException
     *                 Unable to create IPTV device
     */
    public StcIptvDevice(StcDevice device, String handle) throws TrafficException {
	super("IptvStbBlockConfig", device, handle);
    }

    /**
     * Configure IPTV device
     * 
     * @param clientStartDelay
     *                Inter-client start delay
     * @param timestamps
     *                Save time stamps
     * @param multicast
     *                Multicast parameters
     * @param channel
     *                Channel parameters
     * @param profile
     *                Profile parameters
     * @throws TrafficException
     *                 Unable to configure IPTV device
     */
    public void configIptv(int clientStartDelay, boolean timestamps,
	    String multicast, String channel, String profile)
	    throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("InterClientStartDelayStep", clientStartDelay);
	properties.put("SaveTimeStamps", timestamps);
	properties.put("McastParameter", multicast);
	properties.put("ChannelforStb", channel);
	properties.put("ProfileforStb", profile);

	configProperties(properties);
    }
    
    /**
     * Configure the IPTV test
     * 
     * @param testDuration
     *                Test duration
     * @param testType
     *                Test type
     * @param percentage
     *                Join fail percentage threshold
     * @param delay
     *                Inter STB start delay
     * @param testEnvironment
     *                Test environment
     * @param databaseFile
     *                Database file (full path)
     * @throws TrafficException
     *                 Unable to configure IPTV test
     */
    public static void configTest(int testDuration, int testType,
	    int percentage, int delay, boolean testEnvironment,
	    String databaseFile) throws TrafficException {

	// These settings are static, so one configuration is shared by every IPTV device. Call this
	// before a START, otherwise the zero, false and null defaults are sent.
	duration = testDuration;
	type = testType;
	joinFailPercentageThreshold = percentage;
	startDelay = delay;
	environment = testEnvironment;
	file = databaseFile;
    }
    
    @Override
    public void sessionControl(int command) throws TrafficException {
	// empty
    }
    
    /**
     * IPTV test session control
     * 
     * @param command
     *                Test session command code
     * @throws TrafficException
     *                 Unable to start/stop IPTV test
     */
    public static void testSessionControl(int command)
	    throws TrafficException {

	SpirentPerformCommand cmd;

	// START carries the block list and every configTest value. Any other code sends only the
	// command name, with no arguments.
	if (command == IPTV.IptvControl.START.ordinal()) {
	    // The block list holds every iptv application handle in the project, not just this device.
	    // Environment true sends TESTING_ENV and false sends REAL_WORLD_ENV.
	    Object[] args = new Object[] { "-StbBlockList",
		    StcProjectEmulations.getProject().getAllAppHandlles("iptv"),
		    "-TestTime", duration, "-TypeOfTest",
		    StcIptvTestType.get(type), "-JoinFailPercentageThreshold",
		    joinFailPercentageThreshold, "-InterStbStartDelayStep",
		    startDelay, "-TestEnv",
		    environment ? "TESTING_ENV" : "REAL_WORLD_ENV",
		    "-DatabaseFileName", file };

	    cmd = new SpirentPerformCommand(StcIptvSessionControl
		    .get(command), args);
	} else {
	    cmd = new SpirentPerformCommand(StcIptvSessionControl
		    .get(command));
	}

	handelShellCommand(cmd, "");
    }

    @Override
    public boolean status() throws TrafficException {
	// empty
	return false;
    }
    
    /**
     * Get the status of IPTV test.
     * 
     * @return TRUE, if the test passed
     * @throws TrafficException
     *                 If unable to get IPTV test status
     */
    public static boolean testStatus()
	    throws TrafficException {
	
	// The test verdict is read at project level, not per device.
	StcResults results = new StcResults("IptvTestResults", StcProjectEmulations
		.getProject(), false);

	results.readResults();

	// Caches the start time as a side effect, so getStartTime returns null until this has run.
	startTime = results.getResult("TestStartTime");

	// Only the exact string PASS counts as a pass.
	return results.getResult("TestResult").equals("PASS");
    }

    @Override
    public void readResults() throws TrafficException {
	// Each call replaces the previous results object with a fresh read of this block's results.
	results = new StcResults("IptvStbBlockResults", this, false);
	results.readResults();
    }

    @Override
    public double getCounter(int counter) throws TrafficException {
	// The counter code is first translated to a result name through the IPTV counter table.
	return getCounter(StcCountersEmulations.StcIptvCounterType.get(counter));
    }
    
    /**
     * Get the IPTV test start time.
     * 
     * @return IPTV test start time
     */
    public static String getStartTime() {
	return startTime;
    }
}
