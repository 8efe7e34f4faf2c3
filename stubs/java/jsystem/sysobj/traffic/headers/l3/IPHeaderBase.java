/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l3;

/**
 * What IPv4 and IPv6 headers share: the addresses.
 */
public abstract class IPHeaderBase {
	/** Destination address. */
	private String dest;
	/** Source address. */
	private String source;

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
