package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.phy.PhyInterface;

/**
 * <b>This class represents an object in STC.</b> <br>
 * In Spirent TestCenter semantics: The IptvViewedChannels object is the emulated model of the media stream
 * behavior regarding viewing and channel hopping.
 */
public class StcIptvChannelViewing extends StcObject implements PhyInterface {

	/**
	 * Creates the viewed-channels object under the emulation project, not under a device.
	 */
	public StcIptvChannelViewing() throws TrafficException {
		super("IptvViewedChannels", StcProjectEmulations.getProject());
	}

	/**
	 * Attaches to an existing IptvViewedChannels object with the given handle.
	 */
	public StcIptvChannelViewing(String handle) throws TrafficException {
		super("IptvViewedChannels", StcProjectEmulations.getProject(), handle);
	}

	/**
	 * A method that configures the IPTV viewed channels
	 * 
	 * @param start
	 *            - The first ChannelNumber value in the set of viewed channels.
	 * @param end
	 *            - The last ChannelNumber value in the set of viewed channels.
	 * @param step
	 *            - The interval between ChannelNumber values in the set of viewed channels.
	 * @param initChanStart
	 *            - The first viewed channel number after the viewing session starts.
	 * @param initChanStep
	 *            - The number of channels to step through before reaching the first viewed channel after the
	 *            viewing session starts.
	 * @throws TrafficException
	 */
	public void configChannels(int start, int end, int step, int initChanStart, int initChanStep)
			throws TrafficException {
		// For example, start 1, end 10 and step 3 give viewed channels 1, 4, 7 and 10.
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("ChannelRangeStart", start);
		properties.put("ChannelRangeEnd", end);
		properties.put("ChannelRangeStep", step);
		properties.put("InitialChannelStart", initChanStart);
		properties.put("InitialChannelStep", initChanStep);
		configProperties(properties);
	}

	@Override
	public void readResults() throws TrafficException {
		// Every read attaches a new results object to the existing IptvChannelResults.
		results = new StcResults("IptvChannelResults", this, false);
		results.readResults();
	}

	/**
	 * Read the specified IPTV channel viewing results from the device
	 * 
	 * @param counterType
	 * @return
	 * @throws TrafficException
	 */
	public double getCounter(int counterType) throws TrafficException {
		// counterType is translated through StcIptvChannelViewingType before the name-based
		// counter lookup.
		return getCounter(StcCountersEmulations.StcIptvChannelViewingType.get(counterType));
	}

}
