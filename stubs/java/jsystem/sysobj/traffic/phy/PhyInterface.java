/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.phy;

/**
 * A chassis-side object (port, stream, device) that the driver maps a framework object to.
 */
public interface PhyInterface {

	/**
	 * @return a reference to the object's handle that the shell substitutes inside a command
	 */
	String getHandler();
}
