/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.customer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import jsystem.framework.report.Reporter;
import jsystem.framework.report.ReporterHelper;
import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.scripting.tcl.TclShell;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.TrafficPort;
import jsystem.sysobj.traffic.phy.PhyInterface;

/**
 * The traffic driver's base: the Tcl shell it talks through, the chassis address (empty or
 * loopback: local mode, no chassis), session manager, init script, run-files path and report,
 * and which ports are mapped and reserved. The per-feature calls that the port and stream flows
 * make are implemented by the driver.
 */
public abstract class CustomerJ2Traffic {
	private static final String TMP = System.getProperty("java.io.tmpdir");

	protected TclShell shell;
	protected Reporter report = new Reporter(new File(TMP, "testcenter-report"));
	/** Framework port -> chassis object, filled by the driver when it maps a port. */
	protected HashMap<TrafficPort, PhyInterface> phyPorts = new HashMap<TrafficPort, PhyInterface>();
	/** Framework stream -> chassis object, filled by the driver when it creates a stream. */
	protected HashMap<PacketStream, PhyInterface> phyStreams = new HashMap<PacketStream, PhyInterface>();
	/** Seconds to wait for a port's link. */
	protected int portLinkTimeout = 30;

	private String chassisIp;
	private String sessionManager;
	private String initScriptPath;
	private String runFiles = new File(TMP, "testcenter-run").getPath();
	private boolean disconnectFromChassis = true;
	private final HashSet<TrafficPort> mappedPorts = new HashSet<TrafficPort>();
	private final HashSet<TrafficPort> reservedPorts = new HashSet<TrafficPort>();

	/**
	 * Starts the shell, and makes the run-files folder.
	 */
	public void init() throws Exception {
		File parent = new File(runFiles).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		shell = new TclShell();
	}

	public TclShell getShell() {
		return shell;
	}

	public String handelShellCommand(ShellCommand cmd) throws TrafficException {
		return cmd.execute(shell);
	}

	/**
	 * Keeps the chassis address; the driver connects to it.
	 */
	public void connect(String ip) throws Exception {
		chassisIp = ip;
	}

	/**
	 * Closes the shell.
	 */
	public void disconnect() {
		if (shell != null) {
			shell.close();
			shell = null;
		}
	}

	public String getChassisIp() {
		return chassisIp;
	}

	/**
	 * @return true for the local (offline) mode: an empty, missing or loopback chassis address
	 */
	public boolean isLocalIp() {
		return TrafficPort.isLocalAddress(chassisIp);
	}

	public void portMap(TrafficPort port) throws TrafficException {
		mappedPorts.add(port);
	}

	public void portUnmap(TrafficPort port) throws TrafficException {
		mappedPorts.remove(port);
	}

	public boolean isMapped(TrafficPort port) {
		return mappedPorts.contains(port);
	}

	public void portReserve(TrafficPort port) throws TrafficException {
		reservedPorts.add(port);
	}

	public void portRelease(TrafficPort port) throws TrafficException {
		reservedPorts.remove(port);
	}

	public boolean isReserved(TrafficPort port) {
		return reservedPorts.contains(port);
	}

	/**
	 * @return the port mapped to the chassis object, null for none
	 */
	public TrafficPort getPort(PhyInterface phy) {
		for (Map.Entry<TrafficPort, PhyInterface> entry : phyPorts.entrySet()) {
			if (entry.getValue() == phy) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Attaches the file path.ext to the report under the title.
	 */
	public void saveFile(String title, String path, String ext) throws TrafficException {
		File file = new File(path + "." + ext);
		try {
			ReporterHelper.copyFileToReporterAndAddLink(report, file, title);
		} catch (Exception e) {
			throw new TrafficException("Can't add " + file + " to the report: " + e.getMessage(), e);
		}
	}

	public Reporter getReport() {
		return report;
	}

	public void setReport(Reporter report) {
		this.report = report;
	}

	public String getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(String sessionManager) {
		this.sessionManager = sessionManager;
	}

	public String getInitScriptPath() {
		return initScriptPath;
	}

	public void setInitScriptPath(String initScriptPath) {
		this.initScriptPath = initScriptPath;
	}

	/** The path, without suffix, of the files a run saves (configuration, log, results). */
	public String getRunFiles() {
		return runFiles;
	}

	public void setRunFiles(String runFiles) {
		this.runFiles = runFiles;
	}

	public boolean isDisconnectFromChassis() {
		return disconnectFromChassis;
	}

	public void setDisconnectFromChassis(boolean disconnectFromChassis) {
		this.disconnectFromChassis = disconnectFromChassis;
	}

	public int getPortLinkTimeout() {
		return portLinkTimeout;
	}

	public void setPortLinkTimeout(int portLinkTimeout) {
		this.portLinkTimeout = portLinkTimeout;
	}

	// What the port, stream and generator flows call; the driver implements each.

	public abstract void setPortPhy(L23TrafficPort port) throws TrafficException;

	public abstract void setPort(L23TrafficPort port) throws TrafficException;

	public abstract void setPacketStream(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException;

	public abstract void HTSetStreamXable(boolean isEnable, int hub, int slot, int port, int stream) throws TrafficException;

	public abstract void HTGetCounters(int hub, int slot, int port) throws TrafficException;

	public abstract double countersGetPortCounter(int counter) throws TrafficException;

	public abstract void HTGetStreamCounters(int hub, int slot, int port, int stream) throws TrafficException;

	public abstract double countersGetStreamCounter(int counter) throws TrafficException;

	public abstract void countersGetAllSubStreamsCounters() throws TrafficException;

	public abstract ArrayList<L23TrafficPort> countersGetListOfRxSourcePorts(int hub, int slot, int port) throws TrafficException;
}
