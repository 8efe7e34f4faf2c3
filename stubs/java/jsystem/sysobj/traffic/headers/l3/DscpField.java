/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l3;

/**
 * The IPv4 differentiated services code point.
 */
public class DscpField {
	/** 0..63. */
	private int dscp = 0;

	public int getDscp() {
		return dscp;
	}

	public void setDscp(int dscp) {
		this.dscp = dscp;
	}
}
