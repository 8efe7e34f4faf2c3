/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l2;

import jsystem.sysobj.traffic.TrafficFrameModifier;

/**
 * One 802.1Q tag.
 */
public class VlanTag {
	private int priority = 0;
	private boolean cfi = false;
	private int vlanId = 1;
	private int tagProtocolId = 0x8100;
	/** How the VLAN id varies (type NONE: fixed). */
	private TrafficFrameModifier modifier = new TrafficFrameModifier();

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isCfi() {
		return cfi;
	}

	public void setCfi(boolean cfi) {
		this.cfi = cfi;
	}

	public int getVlanId() {
		return vlanId;
	}

	public void setVlanId(int vlanId) {
		this.vlanId = vlanId;
	}

	public int getTagProtocolId() {
		return tagProtocolId;
	}

	public void setTagProtocolId(int tagProtocolId) {
		this.tagProtocolId = tagProtocolId;
	}

	public TrafficFrameModifier getModifier() {
		return modifier;
	}

	public void setModifier(TrafficFrameModifier modifier) {
		this.modifier = modifier;
	}
}
