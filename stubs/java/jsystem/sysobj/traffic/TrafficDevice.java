/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

/**
 * Names for emulated devices.
 */
public class TrafficDevice {

	/** ROUTER is compared by the driver; any other role is a host. */
	public enum DeviceRole {
		HOST, ROUTER
	}
}
