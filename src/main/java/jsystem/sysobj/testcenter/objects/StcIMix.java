package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;

public class StcIMix extends StcObject {

	/**
	 * Creates a Packet Distribution
	 * 
	 * @throws TrafficException
	 */
	public StcIMix() throws TrafficException {
		super("FrameLengthDistribution", StcProject.getProject());
	}

	/**
	 * Configure the wanted Packet Distribution by a set of (size,weight) pairs.<br>
	 * Each (size,weight) pair represent a single packet in the distribution
	 * with the specified size and weight.
	 * 
	 * @param imix
	 *            two dimensional Integer array, when each index is a set (size, weight)
	 * @throws TrafficException
	 */
	public void configImix(int[][] imix) throws TrafficException {
		// The first slot attaches to the existing slot. Each further pair gets a newly created
		// slot, giving one slot per (size, weight) pair, e.g. {{64, 7}, {1518, 1}}.
		StcObject imixSlot = new StcObject("FrameLengthDistributionSlot", this, false);
		// each index in the array is a pair of (size, weight)
		for (int i = 0; i < imix.length; i++) {
			int[] pair = imix[i];
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("frameLengthMode", StcStream.FrameSizehMode
					.get(PacketStream.EnumStreamSize.STREAM_SIZE_FIXED.ordinal()));
			properties.put("fixedFrameLength", pair[0]);
			properties.put("weight", pair[1]);
			imixSlot.configProperties(properties);
			// No new slot is made after the last pair, so no unconfigured slot is left at the end.
			if (i < imix.length - 1) {
				imixSlot = new StcObject("FrameLengthDistributionSlot", this);
			}
		}
	}
}
