/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l2;

import jsystem.sysobj.traffic.TrafficFrameModifier;

/**
 * One MPLS label stack entry.
 */
public class MplsLabel {
	private int label = 0;
	private int priority = 0;
	private int ttl = 64;
	/** How the label varies (type NONE: fixed). */
	private TrafficFrameModifier labelModifier = new TrafficFrameModifier();

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public TrafficFrameModifier getLabelModifier() {
		return labelModifier;
	}

	public void setLabelModifier(TrafficFrameModifier labelModifier) {
		this.labelModifier = labelModifier;
	}
}
