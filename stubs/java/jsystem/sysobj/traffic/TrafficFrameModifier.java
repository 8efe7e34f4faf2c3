/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

/**
 * How a frame field varies from frame to frame. A modifier with data is a table (the values in
 * turn); without data it is a range of count values from the field's value by step, under mask.
 */
public class TrafficFrameModifier {

	/** The code uses ordinal(); NONE leaves the field fixed. */
	public enum TrafficModifierType {
		NONE, INCREMENT, DECREMENT, RANDOM, DATA
	}

	private TrafficModifierType type = TrafficModifierType.NONE;
	private int count = 1;
	private long step = 1;
	private String mask = null;
	private String[] data = null;
	private boolean useSubstreams = false;

	public TrafficModifierType getType() {
		return type;
	}

	public void setType(TrafficModifierType type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}

	/** Null means the caller's default mask. */
	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	/** Null for a range modifier. */
	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public boolean isUseSubstreams() {
		return useSubstreams;
	}

	public void setUseSubstreams(boolean useSubstreams) {
		this.useSubstreams = useSubstreams;
	}
}
