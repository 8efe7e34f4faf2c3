/*
 * Adapts the project to emulation ports. addPort creates StcPortEmulations wrappers, and
 * readObjects rebuilds one for each chassis port child. The two session-info savers send a perform
 * command whose block list comes from getAllAppHandlles. That method walks the devices of every
 * known port and calls the getter named after the application on each device by reflection. It
 * collects the non-null handles into one space-separated string.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;

public class StcProjectEmulations extends StcProject{

	public StcProjectEmulations() throws TrafficException {
		super();
	}

	public static StcProjectEmulations getProject()
	{
		// The object returned by StcProject.getProject() must be an StcProjectEmulations instance,
		// otherwise this cast throws ClassCastException.
		return (StcProjectEmulations)StcProject.getProject();
	}

	@Override
	public StcPort addPort(int hub, int slot, int port) throws TrafficException
	{
		// The emulation port wrapper is built with the project from StcProject.getProject() and
		// passed to the four-argument addPort, which registers it.
		return addPort(hub, slot, port, new StcPortEmulations(StcProject.getProject(), slot, port));
	}
	
	/**
	 * Saves the DHCP session info of all DHCP blocks to the given file.
	 * @param fileName
	 * @throws TrafficException
	 */
	public void saveDhcpSessionInfo(String fileName) throws TrafficException
	{
		handelShellCommand(new SpirentPerformCommand("Dhcpv4SessionInfoCommand",
					               "-BlockList", getAllAppHandlles("dhcp"),
					               "-FileName", fileName));
	}

	/**
	 * Same as saveDhcpSessionInfo but for pppoe.
	 * @param fileName
	 * @throws TrafficException
	 */
	public void savePppoeSessionInfo(String fileName) throws TrafficException
	{
		handelShellCommand(new SpirentPerformCommand("PppoxSessionInfoCommand",
										"-BlockList", getAllAppHandlles("pppoe"),
										"-FileName", fileName));
	}
	
	public void readObjects() throws TrafficException
	{
		for(String port : getChildren("port"))
		{
			StcPortEmulations portObject = new StcPortEmulations(port);
			portObject.reset();
			// The map key drops the " (offline)" suffix, so "Port 1 (offline)" is stored as "Port
			// 1" and can be found by its plain name.
			name2object.put(portObject.getName().replace(" (offline)", ""), portObject);
			portObject.readObjects();
		}
	}

	public String getAllAppHandlles(String app) throws TrafficException
	{
		StringBuffer bl = new StringBuffer();
		// Every registered port is cast to StcPortEmulations; a port of any other type throws
		// ClassCastException here, outside the try block.
		for(StcPort port : stcPorts.values())
		{
			for(StcDevice device : ((StcPortEmulations)port).getDevices().values())
			{
				try {
					// Calls the device's getter named after the application, e.g. "dhcp" -> getDhcp()
					StcObject stco = (StcObject)device.getClass().getDeclaredMethod("get" + app.substring(0, 1).toUpperCase() + app.substring(1)).invoke(device);
					if(stco != null)
					{
						bl.append(stco.getHandler() + " ");
					}
				} catch (Exception e) {
					// getDeclaredMethod only searches the device's runtime class itself, so a
					// missing getter, or any failure inside it, becomes a TrafficException
					// carrying the original message.
					throw new TrafficException(e.getMessage());
				}
			}
		}
		// Each handle is followed by a space, e.g. "h1 h2 ". If no device has the application, the
		// result is an empty string.
		return bl.toString();
	}
}
