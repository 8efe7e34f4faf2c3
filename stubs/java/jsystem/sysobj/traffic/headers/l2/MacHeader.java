/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l2;

import jsystem.sysobj.traffic.TrafficFrameModifier;

/**
 * Ethernet addresses and how they vary (modifier type NONE: fixed).
 */
public class MacHeader {
	/** Destination MAC, colon separated. */
	private String da = "00:00:00:00:00:02";
	/** Source MAC, colon separated. */
	private String sa = "00:00:00:00:00:01";
	private TrafficFrameModifier daModifier = new TrafficFrameModifier();
	private TrafficFrameModifier saModifier = new TrafficFrameModifier();

	public String getDa() {
		return da;
	}

	public void setDa(String da) {
		this.da = da;
	}

	public String getSa() {
		return sa;
	}

	public void setSa(String sa) {
		this.sa = sa;
	}

	public TrafficFrameModifier getDaModifier() {
		return daModifier;
	}

	public void setDaModifier(TrafficFrameModifier daModifier) {
		this.daModifier = daModifier;
	}

	public TrafficFrameModifier getSaModifier() {
		return saModifier;
	}

	public void setSaModifier(TrafficFrameModifier saModifier) {
		this.saModifier = saModifier;
	}
}
