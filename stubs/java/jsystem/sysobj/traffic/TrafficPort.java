/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import jsystem.sysobj.traffic.customer.CustomerJ2Traffic;

/**
 * A generator port as a setup file names it: hub, slot and port on a chassis, a name, and the
 * chassis address of the port. The generator gives it the traffic object and its index.
 */
public class TrafficPort {
	protected int hub = 1;
	protected int slot;
	protected int port;
	protected String portName;
	protected String ip;
	protected int index;
	private CustomerJ2Traffic traffic;

	/**
	 * An empty or missing address, or a loopback address (localhost, 127.x.x.x, ::1), is local:
	 * the offline mode that skips the chassis. No name is resolved.
	 */
	public static boolean isLocalAddress(String address) {
		if (address == null) {
			return true;
		}
		String a = address.trim();
		return a.isEmpty() || a.equalsIgnoreCase("localhost") || a.startsWith("127.") || a.equals("::1") || a.equals("0:0:0:0:0:0:0:1");
	}

	public boolean isLocalIp() {
		return isLocalAddress(ip);
	}

	/**
	 * The base port keeps no chassis state; extending ports reset their own.
	 */
	public void resetSw() throws TrafficException {
	}

	public int getHub() {
		return hub;
	}

	public void setHub(int hub) {
		this.hub = hub;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CustomerJ2Traffic getTraffic() {
		return traffic;
	}

	public void setTraffic(CustomerJ2Traffic traffic) {
		this.traffic = traffic;
	}
}
