/*
 * Configures an EOAM node on a device and runs continuity checks from it. The node owns a
 * maintenance point config, and configMa binds that config to a maintenance association.
 * configNextHop links this device to a neighbour. configCC creates the check command and
 * subscribes to its local results. sessionControl and getCounter use the command and results that
 * configCC sets, so it must run first.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.Arrays;
import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.EoamCommand;

/**
 * EOAM device in Spirent testcenter.
 */
public class StcEoamDevice extends StcObject {

	private static final HashMap<Integer, String> StcEoamSessionControl = new HashMap<Integer, String>();
	static {
		StcEoamSessionControl.put(EoamCommand.EoamControl.START.ordinal(),
				"EoamStartContChkCommand");
		StcEoamSessionControl.put(EoamCommand.EoamControl.STOP.ordinal(),
				"EoamStopContChkCommand");
	}

	private StcObject mpConfig;

	private StcObject command;

	protected StcEoamDevice(StcDevice device) throws TrafficException {
		super("EoamNodeConfig", device);
		mpConfig = new StcObject("EoamMaintenancePointConfig", this, false);
	}

	/**
	 * A null next hop does nothing. Otherwise an EOAM link under the parent is aimed at the
	 * neighbour and recorded as the parent's contained link, and LinkCreate joins the two devices.
	 */
	public void configNextHop(StcDevice nextHop) throws TrafficException {
		if (nextHop != null) {
			StcObject eoamLink = new StcObject("EoamLink", getParent());
			eoamLink.configProperty("LinkDstDevice", nextHop.getHandler());
			((StcDevice) this.parent).configContainedLink(eoamLink.getHandler());
			handelShellCommand(new SpirentPerformCommand("LinkCreate",
					new Object[] { "-LinkType", "EOAM Link", "-srcdev",
							parent.getHandler(), "-dstdev",
							nextHop.getHandler() }));
		}
	}

	public void configMa(StcEoamMA ma, int remoteEpId) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Meg", ma.getHandler());
		// -1 leaves MegEndPointId unset.
		if (remoteEpId != -1) { // not default value
			properties.put("MegEndPointId", remoteEpId);
		}
		mpConfig.configProperties(properties);
	}

	private void configCast(String[] macs) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		if (macs != null) {
			properties.put("EnableMulticastTarget", false);
			// Arrays.toString gives "[a, b]", and cutting the first and last characters leaves "a,
			// b". A null array selects multicast targets instead.
			final String macsString = Arrays.toString(macs);
			properties.put("UnicastTargetList", macsString.substring(1,
					macsString.length() - 1));
		} else {
			properties.put("EnableMulticastTarget", true);
		}
		command.configProperties(properties);
	}

	/**
	 * Each call replaces the command and its results, so an earlier command is no longer
	 * controlled by sessionControl.
	 */
	public void configCC(String[] macs) throws TrafficException {
		command = new StcObject("EoamContChkCommandConfig", mpConfig);
		configCast(macs);
		StcObject rds = subscribe(getParent(), "EoamMaintenancePointConfig",
				"EoamContChkLocalResults");
		results = new StcResults("EoamContChkLocalResults", rds, rds
				.getProperty("ResultHandleList"));
	}

	/**
	 * The int parameter shadows the command field, hence this.command.
	 */
	public void sessionControl(int command) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand(StcEoamSessionControl
				.get(command), new Object[] { "-ContChkConfigList",
				this.command.getHandler() }));
	}

	public double getCounter(int counter) throws TrafficException {
		return getCounter(StcCountersEmulations.StcEoamCCLocalCounterType
				.get(counter));
	}
}
