/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

/**
 * The 10G settings of a port.
 */
public class TrafficPort10G {
	private boolean defifitIdleCount;

	public boolean isDefifitIdleCount() {
		return defifitIdleCount;
	}

	public void setDefifitIdleCount(boolean defifitIdleCount) {
		this.defifitIdleCount = defifitIdleCount;
	}
}
