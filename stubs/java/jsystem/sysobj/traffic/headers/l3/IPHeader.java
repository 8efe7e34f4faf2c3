/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l3;

import jsystem.sysobj.traffic.TrafficFrameModifier;

/**
 * IPv4 header.
 */
public class IPHeader extends IPHeaderBase {
	/** How the destination varies (type NONE: fixed). */
	private TrafficFrameModifier daModifier = new TrafficFrameModifier();
	/** How the source varies (type NONE: fixed). */
	private TrafficFrameModifier saModifier = new TrafficFrameModifier();
	/** Used when no DSCP field is set. */
	private TosField tosField = new TosField();
	/** When set, it takes the place of the TOS field. */
	private DscpField dscpField = null;
	private boolean fragmentDont = false;
	private boolean fragmentMore = false;
	private int fragmentOffset = 0;
	private int identifier = 0;
	/** Total length; -1 leaves it to the generator. */
	private int length = -1;
	private int ttl = 64;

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

	public TosField getTosField() {
		return tosField;
	}

	public void setTosField(TosField tosField) {
		this.tosField = tosField;
	}

	public DscpField getDscpField() {
		return dscpField;
	}

	public void setDscpField(DscpField dscpField) {
		this.dscpField = dscpField;
	}

	public boolean isFragmentDont() {
		return fragmentDont;
	}

	public void setFragmentDont(boolean fragmentDont) {
		this.fragmentDont = fragmentDont;
	}

	public boolean isFragmentMore() {
		return fragmentMore;
	}

	public void setFragmentMore(boolean fragmentMore) {
		this.fragmentMore = fragmentMore;
	}

	public int getFragmentOffset() {
		return fragmentOffset;
	}

	public void setFragmentOffset(int fragmentOffset) {
		this.fragmentOffset = fragmentOffset;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
}
