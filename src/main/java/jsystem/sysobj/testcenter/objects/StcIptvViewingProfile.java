package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.IptvViewingBehavior;
import jsystem.sysobj.traffic.phy.PhyInterface;

/**
 * IPTV viewing profile
 */
public class StcIptvViewingProfile extends StcObject implements PhyInterface {

    /**
     * IPTV viewing profile zapping direction conversion table
     */
    private static final HashMap<Integer, String> StcIptvZapDirection =
	    new HashMap<Integer, String>();

    static {
	// Keys are ZapDirection ordinals, so configProfile expects the ordinal as its direction
	// argument.
	StcIptvZapDirection
		.put(IptvViewingBehavior.ZapDirection.UP.ordinal(), "UP");
	StcIptvZapDirection
		.put(IptvViewingBehavior.ZapDirection.DOWN.ordinal(), "DOWN");
	StcIptvZapDirection.put(IptvViewingBehavior.ZapDirection.RANDOM
		.ordinal(), "RANDOM");
    }

    /**
     * IPTV viewing profile zapping interval type conversion table
     */
    private static final HashMap<Integer, String> StcIptvZapIntervalType =
	    new HashMap<Integer, String>();

    static {
	// Keyed by ZapIntervalType ordinal and used for the ZapIntervalType property.
	StcIptvZapIntervalType.put(IptvViewingBehavior.ZapIntervalType.LEAVE_TO_LEAVE
		.ordinal(), "LEAVE_TO_LEAVE");
	StcIptvZapIntervalType
		.put(IptvViewingBehavior.ZapIntervalType.MULTICAST_PKT_TO_LEAVE
			.ordinal(), "MULTICAST_PKT_TO_LEAVE");
	StcIptvZapIntervalType
		.put(IptvViewingBehavior.ZapIntervalType.UNICAST_PKT_TO_LEAVE
			.ordinal(), "UNICAST_PKT_TO_LEAVE");
    }
    
    /**
     * IPTV viewing profile constructor
     * 
     * @throws TrafficException
     *                 Unable to create an IPTV viewing profile
     */
    public StcIptvViewingProfile() throws TrafficException {
	// The profile is created under the project, not under a device.
	super("IptvViewingProfileConfig", StcProjectEmulations.getProject());
    }
    
    /**
     * IPTV viewing profile constructor
     * 
     * @param handle
     *                The IPTV viewing profile handle
     * @throws TrafficException
     *                 Unable to create an IPTV viewing profile
     */
    public StcIptvViewingProfile(String handle) throws TrafficException {
	super("IptvViewingProfileConfig", StcProjectEmulations.getProject(),
		handle);
    }
    
    /**
     * Configure IPTV viewing profile
     * 
     * @param view
     *                Zap and view (otherwise zap only)
     * @param direction
     *                Zap direction
     * @param type
     *                Zap interval type
     * @param interval
     *                Zap interval
     * @param changes
     *                Channel changes before view
     * @param duration
     *                View duration
     * @param delay
     *                Delay (not applied)
     * @param joinThreshold
     *                Join latency threshold
     * @param leaveThreshold
     *                Leave latency threshold
     * @throws TrafficException
     *                 Unable to configure IPTV viewing profile
     */
    public void configProfile(boolean view, int direction, int type,
	    int interval, int changes, int duration, int delay,
	    int joinThreshold, int leaveThreshold) throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("ZapBehavior", view ? "ZAP_AND_VIEW" : "ZAP_ONLY");
	// A code missing from either table is stored as null, because HashMap.get returns null for an
	// unknown key.
	properties.put("ZapDirection", StcIptvZapDirection.get(direction));
	properties.put("ZapIntervalType", StcIptvZapIntervalType.get(type));
	properties.put("Interval", interval);
	properties.put("ChangesBeforeView", changes);
	properties.put("ViewDuration", duration);
	properties.put("JoinLatencyThreshold", joinThreshold);
	properties.put("LeaveLatencyThreshold", leaveThreshold);

	// All settings go out in one configuration call.
	configProperties(properties);
    }

    @Override
    public void readResults() throws TrafficException {
	// Each call replaces the earlier results with a fresh read.
	results = new StcResults("IptvViewingProfileResults", this,
		false);
	results.readResults();
    }

    public double getCounter(int counter) throws TrafficException {
	// The counter code is translated through the viewing-profile counter table before the lookup.
	return getCounter(StcCountersEmulations.StcIptvViewProfileType
		.get(counter));
    }
}
