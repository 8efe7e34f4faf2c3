package jsystem.sysobj.testcenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jsystem.framework.report.ReporterHelper;
import jsystem.sysobj.protocolAnalyzer.traffic.Frame;
import jsystem.sysobj.protocolAnalyzer.traffic.TrafficUtil;
import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.testcenter.objects.StcCounters;
import jsystem.sysobj.testcenter.objects.StcGenerator;
import jsystem.sysobj.testcenter.objects.StcIMix;
import jsystem.sysobj.testcenter.objects.StcIPv4;
import jsystem.sysobj.testcenter.objects.StcIPv6;
import jsystem.sysobj.testcenter.objects.StcIcmp;
import jsystem.sysobj.testcenter.objects.StcModifier;
import jsystem.sysobj.testcenter.objects.StcObject;
import jsystem.sysobj.testcenter.objects.StcPacketHeader;
import jsystem.sysobj.testcenter.objects.StcPort;
import jsystem.sysobj.testcenter.objects.StcPppoe;
import jsystem.sysobj.testcenter.objects.StcProject;
import jsystem.sysobj.testcenter.objects.StcProjectEmulations;
import jsystem.sysobj.testcenter.objects.StcResults;
import jsystem.sysobj.testcenter.objects.StcRtp;
import jsystem.sysobj.testcenter.objects.StcStream;
import jsystem.sysobj.testcenter.objects.StcTcp;
import jsystem.sysobj.testcenter.objects.StcUdp;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.PSFrame;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficEnumUtils;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.TrafficFrameModifier;
import jsystem.sysobj.traffic.TrafficPort;
import jsystem.sysobj.traffic.TrafficPort10G;
import jsystem.sysobj.traffic.counters.PacketStreamCounters;
import jsystem.sysobj.traffic.counters.TrafficPortCounters;
import jsystem.sysobj.traffic.customer.CustomerJ2Traffic;
import jsystem.sysobj.traffic.headers.l2.MacHeader;
import jsystem.sysobj.traffic.headers.l2.MplsLabel;
import jsystem.sysobj.traffic.headers.l2.PppHeader;
import jsystem.sysobj.traffic.headers.l2.PppoeHeader;
import jsystem.sysobj.traffic.headers.l2.VlanTag;
import jsystem.sysobj.traffic.headers.l3.DscpField;
import jsystem.sysobj.traffic.headers.l3.IPHeader;
import jsystem.sysobj.traffic.headers.l3.IPHeaderBase;
import jsystem.sysobj.traffic.headers.l3.IPv6Header;
import jsystem.sysobj.traffic.headers.l3.TosField;
import jsystem.sysobj.traffic.headers.l4.IcmpHeader;
import jsystem.sysobj.traffic.headers.l4.TcpHeader;
import jsystem.sysobj.traffic.headers.l4.UdpHeader;
import jsystem.sysobj.traffic.headers.l5.RtpHeader;
import jsystem.utils.FileUtils;

import org.apache.commons.lang.NotImplementedException;

/**
 * Uses the inherited phyPorts and phyStreams maps, which here hold StcPort and StcStream values;
 * getStcPort(TrafficPort) and getStcStream cast whatever those maps return.
 */
public class TestCenterTraffic extends CustomerJ2Traffic {
	/**
	 * Created in init and used by every hub/slot/port lookup, so almost every method here needs
	 * init to have run first.
	 */
	protected StcProject stcProject;
	/**
	 * Filled by HGAddtoGroup for group 1 and null until HGCreateGroup(1) runs; HGStart, HGStop,
	 * HGWaitForPortsUp and countersGetAllSubStreamsCounters all iterate it.
	 */
	private ArrayList<StcPort> playPorts;
	/**
	 * Same role as playPorts for every group number other than 1; these ports get rx statistics
	 * subscriptions and their analyzers are started.
	 */
	private ArrayList<StcPort> recPorts;
	protected String stcFiles = "C:/jsystemStc";
	/**
	 * The object selected by the last HTGetCounters (an StcPort) or
	 * HTGetStreamCounters/countersGetSubStreamCounters (an StcStream). The counter readers cast it
	 * to one of those types, so a port counter read after a stream selection fails with a
	 * ClassCastException.
	 */
	private StcObject stcStats;
	/**
	 * Substream tx results keyed by substream id, rebuilt on each countersGetAllSubStreamsCounters
	 * call; each entry's "parent" result names the owning stream.
	 */
	HashMap<Integer, StcResults> subStreamTx;
	/**
	 * Substream rx results keyed by the same ids as subStreamTx, collected from every receiving
	 * port.
	 */
	HashMap<Integer, StcResults> subStreamRx;
	/**
	 * Names of the streamblock children found by the last readStreamsFromHw call.
	 */
	ArrayList<String> streams;

	@Override
	public void init() throws Exception {
		// Must run first: it sources the scripts and loads the package that the objects created
		// below depend on.
		initAndLoad();
		// The shell is set statically on StcObject, so every Stc* object created after this sends
		// its commands through this instance's shell.
		StcObject.setShell(getShell());
		// Created only after the shared shell is set; connect, portMap and the other methods all
		// go through this project.
		stcProject = new StcProjectEmulations();
	}

	protected void initAndLoad() throws Exception {
		
		// Runs first so getShell() and getInitScriptPath() are ready for the commands below.
		super.init();
		// Sets the Tcl variable dir to the init script's folder with backslashes turned into
		// forward slashes, since Tcl treats a backslash as an escape character; for example
		// C:\a\b\init.tcl gives C:/a/b.
		handelShellCommand(new ShellCommand("set dir", new Object[] { new File(getInitScriptPath()).getParent().replace("\\", "/") }));

		TclShellUtils.source(getShell(), getInitScriptPath());
		// Loads the TestCenter Tcl package, then sets "stc::" as the prefix for commands built by
		// SpirentShellCommand.
		handelShellCommand(new ShellCommand("package req SpirentTestCenter"));
		SpirentShellCommand.setTclPackagePref("stc::");

		// Both helper scripts are read from the classpath, main before arrays; setStatsViews below
		// is called only after both are loaded.
		getShell().source(getClass().getClassLoader().getResourceAsStream("scripts/TestCenter_main.tcl"));
		getShell().source(getClass().getClassLoader().getResourceAsStream("scripts/TestCenter_arrays.tcl"));

		handelShellCommand(new ShellCommand("::TestCenter::setStatsViews"));
		
	}

	@Override
	public void connect(String ip) throws Exception {
		// The base class connects first; a local address skips both the chassis connection and the
		// card read, but stcProject.init runs in both cases.
		super.connect(ip);
		if (!isLocalIp()) {
			stcProject.connect(ip, getSessionManager());
			// The returned card list is discarded; the call is made only to read the chassis
			// modules after connecting.
			readCardIndexes(1);
		}
		stcProject.init();
	}

	/**
	 * Resets the system before reconnecting; unlike connect, it does not call stcProject.init
	 * again.
	 */
	public void reconnect() throws TrafficException {
		stcProject.resetSystem();
		if (!isLocalIp()) {
			stcProject.reconnect();
			readCardIndexes(1);
		}
	}

	@Override
	public void disconnect() {
		// When init never created the project, nothing is done, and super.disconnect is not called
		// either.
		if (stcProject != null) {
			try {
				// Leaves the chassis only when configured to and when the address is remote; a
				// local setup has no chassis session to close.
				if (isDisconnectFromChassis() && !isLocalIp()) {
					stcProject.disconnect();
				}
				// Attaches the results database written by saveResults to the report if that file
				// exists, so results survive the session.
				if (FileUtils.exists(getStcResultsFile())) {
					ReporterHelper.copyFileToReporterAndAddLink(report, new File(getStcResultsFile()), "Results file");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				super.disconnect();
			}
		}
	}

	public void apply() throws TrafficException {
		stcProject.apply();
	}

	public void setViewMode(TestCenter.CountersViewMode viewMode) throws TrafficException {
		stcProject.setViewMode(viewMode);
	}

	public void saveLogFile() throws TrafficException {
		// The log is written next to the run files under the same base name with a .log extension.
		stcProject.saveLogFile(getRunFiles() + ".log");
	}

	public void saveConfigFile() throws TrafficException {
		// Saves the configuration as <runFiles>.tcc, links it into the report, and then applies
		// it.
		stcProject.saveTccFile(getRunFiles() + ".tcc");
		saveFile("STC Configuration File", getRunFiles(), "tcc");
		apply();
	}

	public void loadConfigFile() throws TrafficException {
		loadConfigFile(getRunFiles() + ".tcc");
	}

	public void loadConfigFile(String fileName) throws TrafficException {
		// Doubles each backslash so the Tcl command receives literal backslashes; for example
		// C:\cfg\a.tcc is passed as C:\\cfg\\a.tcc. The loaded configuration is applied right
		// away.
		stcProject.loadTccFile(fileName.replace("\\", "\\\\"));
		apply();
	}

	public void saveResults() throws TrafficException {
		stcProject.saveResults(getStcResultsFile());
	}

	@Override
	public void portMap(TrafficPort port) throws TrafficException {
		// The base mapping runs first; the new StcPort is then named after the TrafficPort and
		// stored in phyPorts so that getStcPort(TrafficPort) can find it.
		super.portMap(port);
		StcPort stcp = stcProject.addPort(port.getHub(), port.getSlot(), port.getPort());
		stcp.configName(port.getPortName());
		phyPorts.put(port, stcp);
	}

	@Override
	public void portReserve(TrafficPort port) throws TrafficException {
		// Mapping always happens, even for a local address; subscribing and reserving on the
		// chassis happen only for a remote one, with subscribe before reserve.
		portMap(port);
		if (!isLocalIp()) {
			super.portReserve(port);
			StcPort stcp = stcProject.getPort(port.getHub(), port.getSlot(), port.getPort());
			stcp.subscribe();
			stcp.reserve();
		}

	}

	/**
	 * The port name must already name an StcPort in name2object. It is mapped in the project under
	 * the port's hub, slot and port; for a remote port it is moved to that address, slot and port.
	 */
	public void portReserveName(TrafficPort port) throws TrafficException {
		// Calls only the base mapping, not this class's portMap, so no new StcPort is added; the
		// existing named object is registered instead.
		super.portMap(port);
		StcPort stcp = (StcPort) StcObject.getName2object().get(port.getPortName());
		phyPorts.put(port, stcp);
		stcProject.addPort(port.getHub(), port.getSlot(), port.getPort(), stcp);
		// Checks the port's own address rather than this instance's isLocalIp; relocate runs after
		// the address, slot and port fields are updated.
		if (!port.isLocalIp()) {
			stcp.setIp(port.getIp());
			stcp.setSlot(port.getSlot());
			stcp.setPort(port.getPort());
			stcp.relocate();
		}
	}

	@Override
	public void portRelease(TrafficPort port) throws TrafficException {

		// The chassis port is released only if it was reserved and the chassis is being left;
		// base-class release still happens for any reserved port.
		if (isReserved(port)) {
			if (isDisconnectFromChassis()) {
				getStcPort(port.getHub(), port.getSlot(), port.getPort()).release();
			}
			super.portRelease(port);
		}
		// Removal from the project and from phyPorts happens whether or not the port was reserved,
		// so the port cannot be looked up afterwards.
		if (isDisconnectFromChassis()) {
			stcProject.removePort(port.getHub(), port.getSlot(), port.getPort());
		}
		portUnmap(port);
		phyPorts.remove(port);

	}

	public void streamCreate(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		// Adds the stream under the given index, applies the enable state from ps, and then names
		// it after ps.
		StcStream stcs = getStcPort(hub, slot, port).addStream(stream);
		HTSetStreamXable(ps.isEnable(), hub, slot, port, stream);
		stcs.configName(ps.getName());
	}

	public void HTStreamDelete(int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).deleteStream(stream);
	}

	public void HTSetStreamXable(boolean isEnable, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).configActive(isEnable);
	}

	public void streamSetRxPort(PacketStream ps, TrafficPort port) throws TrafficException {
		// Points the stream's expected receive target at the receiving port's handler. Both
		// lookups use phyStreams and phyPorts, so ps must have been created through
		// setPacketStream and the port must have been mapped.
		getStcStream(ps).configProperty("ExpectedRx-targets", getStcPort(port).getHandler());
	}

	public void streamSetStreamOnlyGen(boolean streamOnlyGen, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).configProperty("EnableStreamOnlyGeneration", streamOnlyGen);
	}

	public void streamShowAllHeaders(boolean showAllHeaders, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).configProperty("ShowAllHeaders", showAllHeaders);
	}

	public int HTGetNumOfTxStreams(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).getNumOfTxStreams();
	}

	public void HTResetPort(int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).reset();
	}

	public void portSetPhyType(int type, int hub, int slot, int port) throws TrafficException {
		// The physical type is configured only on a remote chassis; with a local address this call
		// does nothing.
		if (!isLocalIp()) {
			getStcPort(hub, slot, port).configPortPhy(type);
		}
	}

	public int portGetPhyType(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).getPortPhy();
	}

	public void portSetLineSpeed(int speed, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).configLineSpeed(speed);
	}

	public int portGetSpeed(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).getSpeed();
	}

	public void portSetAutoNeg(boolean autoNeg, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).configAutoNeg(autoNeg);
	}

	public void portSetDuplexMode(int duplexMode, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).configDuplexMode(duplexMode);
	}

	/**
	 * Group 1 waits on playPorts and any other id waits on recPorts. The timeout is measured once
	 * from the start across all ports, not per port: with a portLinkTimeout of 30 and a first port
	 * that takes 25 seconds, the remaining ports share the last 5. Each port is polled once per
	 * second.
	 */
	public void HGWaitForPortsUp(int pgId) throws Exception {
		ArrayList<StcPort> ports = (pgId == 1) ? playPorts : recPorts;
		long startTime = System.currentTimeMillis();
		for (StcPort port : ports) {
			while (!port.isOnline()) {
				if ((System.currentTimeMillis() - startTime) > portLinkTimeout * 1000) {
					// The reported port name always uses hub 1.
					throw new TrafficException("Port 1." + port.getSlot() + "." + port.getPort() + " is down after " + portLinkTimeout + " seconds");
				} else {
					Thread.sleep(1000);
				}
			}
		}
	}

	public boolean HTIsTransmiting(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).isTransmiting();
	}

	public void setLinkState(boolean state, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).configLinkState(state);
	}

	public boolean getLinkState(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).isOnline();

	}

	public void HTClearPort(int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).clearStats();
	}

	/**
	 * Calling this again for a group replaces its list, which drops any ports already added to it.
	 */
	public void HGCreateGroup(int group) throws TrafficException {
		if (group == 1) {
			playPorts = new ArrayList<StcPort>();
		} else {
			recPorts = new ArrayList<StcPort>();
		}
	}

	/**
	 * The group list must already exist. Transmitting ports subscribe to tx statistics and
	 * receiving ports to rx statistics, which the counter readers rely on later.
	 */
	public void HGAddtoGroup(int group, int hub, int slot, int port) throws TrafficException {
		StcPort stcPort = getStcPort(hub, slot, port);
		if (group == 1) {
			stcPort.subscribeTxStats();
			playPorts.add(stcPort);
		} else {
			stcPort.subscribeRxStats();
			recPorts.add(stcPort);
		}
	}

	/**
	 * The group argument is not used, and both lists are always started. Analyzers start before
	 * generators, so no frame is sent while the receiving ports are not yet analyzing.
	 */
	public void HGStart(int group) throws TrafficException {
		stcProject.startAnalyzers(recPorts);
		stcProject.startGenerators(playPorts);
	}

	/**
	 * Stops in the reverse order of HGStart: generators stop first and analyzers after them.
	 */
	public void HGStop(int group) throws TrafficException {
		stcProject.stopGenerators(playPorts);
		stcProject.stopAnalyzers(recPorts);
	}

	public void startCapturing(int hub, int slot, int port) throws TrafficException {
		// Creates a capture object on the port and starts it; stopCapturing and
		// saveCapturedPacketsToFile use getCapture, so this must have run on the same port first.
		getStcPort(hub, slot, port).createCapture().start();
	}

	public void stopCapturing(int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).getCapture().stop();
	}

	public void saveCapturedPacketsToFile(int hub, int slot, int port, String file) throws Exception {
		getStcPort(hub, slot, port).getCapture().save(file);
	}

	public void HTSetFilter(int hub, int slot, int port, int filter, int offset, int[] startRange, int[] endRange, int[] mask) throws TrafficException {
		getStcPort(hub, slot, port).setFilter(filter, offset, startRange, endRange, mask);
	}

	public void HTGetCounters(int hub, int slot, int port) throws TrafficException {
		// Selects the port for countersGetPortCounter and reads both its tx and rx results in one
		// call.
		stcStats = getStcPort(hub, slot, port);
		((StcPort) stcStats).readTxResults();
		((StcPort) stcStats).readRxResults();
	}

	public void HTGetStreamCounters(int hub, int slot, int port, int stream) throws TrafficException {
		// Selects the stream for countersGetStreamCounter after refreshing its results.
		stcStats = getStcPort(hub, slot, port).getStream(stream);
		((StcStream) stcStats).readResults();
	}

	public int HTCountersGetNumStreams(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).getNumOfStcRxStremas();
	}

	public ArrayList<Integer> countersGetListOfRxStreamsPerSourcePort(int hub, int slot, int port, int sPort) throws TrafficException {
		return getStcPort(hub, slot, port).getRxStreamIds(sPort);
	}

	/**
	 * Maps the generic counter number to a port counter type. Tx counters come from the generator
	 * and rx counters from the analyzer, and each is read only when the matching data set exists;
	 * otherwise the result is -1. Requires HTGetCounters to have selected a port.
	 */
	public double countersGetPortCounter(int counter) throws TrafficException {
		StcCounters.StcPortCounterType e = StcCounters.StcPortCounterType.enumeration(counter);
		StcPort stcp = (StcPort) stcStats;
		if (e.isTx()) {
			if (stcp.getTxStreamBlockDS() != null) {
				return stcp.getGenerator().getCounter(e.command());
			}
		} else {
			if (stcp.getFilteredStramBlockDS() != null) {
				return stcp.getAnalyzer().getCounter(e.command());
			}
		}
		return -1;
	}

	/**
	 * Requires a stream selection in stcStats; a missing tx or rx result set gives -1.
	 */
	public double countersGetStreamCounter(int counter) throws TrafficException {
		StcCounters.StcStreamCounterType e = StcCounters.StcStreamCounterType.enumeration(counter);
		StcResults results = null;
		if (e.isTx()) {
			results = ((StcStream) stcStats).getStreamTxStats();
		} else {
			results = ((StcStream) stcStats).getStreamRxStats();
		}
		if(results != null){
			return results.getCounter(e.command());
		}
		return -1;
	}

	/**
	 * Rebuilds the substream tables. First it collects the tx results of every stream on every
	 * transmitting port, then the rx results of every receiving port, which are matched against
	 * the tx map. It then resets the rx results of each parent stream and attaches each rx entry
	 * to its parent. Every parent is reset before any rx result is attached, so results from an
	 * earlier call cannot remain. Ids that repeat across ports overwrite earlier entries through
	 * putAll.
	 */
	public void countersGetAllSubStreamsCounters() throws TrafficException {
		subStreamTx = new HashMap<Integer, StcResults>();
		for (StcPort stcp : playPorts) {
			for (StcStream stcs : stcp.getStreams().values()) {
				subStreamTx.putAll(stcs.readSubStreamTxResults());
			}
		}
		subStreamRx = new HashMap<Integer, StcResults>();
		for (StcPort stcp : recPorts) {
			subStreamRx.putAll(stcp.getRxStats(subStreamTx));
		}
		// Runs once per substream, so a stream with several substreams is reset several times, all
		// before the attach loop below.
		for (Integer streamId : subStreamTx.keySet()) {
			StcStream.getStream(subStreamTx.get(streamId).getResult("parent")).newSubStreamRxResults();
		}
		for (Integer streamId : subStreamRx.keySet()) {
			// Each rx id is resolved through subStreamTx to find its parent stream, so an rx id is
			// expected to appear in the tx map as well.
			StcStream stcs = StcStream.getStream(subStreamTx.get(streamId).getResult("parent"));
			stcs.putSubStreamRxResults(streamId, subStreamRx.get(streamId));
		}
	}

	public ArrayList<Integer> countersGetSubStreamIndexes(int hub, int slot, int port, int stream) throws TrafficException {
		return getStcPort(hub, slot, port).getStream(stream).getSubStreamImdexes();
	}

	/**
	 * Selects the stream and its current substream index for countersGetSubStreamCounter;
	 * countersGetAllSubStreamsCounters must have filled the substream results beforehand.
	 */
	public void countersGetSubStreamCounters(int hub, int slot, int port, int stream, int subStream) throws TrafficException {
		stcStats = getStcPort(hub, slot, port).getStream(stream);
		((StcStream) stcStats).setCurrentSubStreamResultsIndex(subStream);
	}

	/**
	 * Tx results are read directly from the current substream. A missing rx result set gives 0
	 * here, while countersGetStreamCounter gives -1 in the same case.
	 */
	public double countersGetSubStreamCounter(int counter) throws TrafficException {
		StcCounters.StcStreamCounterType e = StcCounters.StcStreamCounterType.enumeration(counter);
		if (e.isTx()) {
			return ((StcStream) stcStats).getCurrentSubStreamTxResults().getCounter(e.command());
		} else {
			if (((StcStream) stcStats).getCurrentSubStreamRxResults() != null) {
				return ((StcStream) stcStats).getCurrentSubStreamRxResults().getCounter(e.command());
			} else {
				return 0;
			}
		}
	}

	public ArrayList<L23TrafficPort> countersGetListOfRxSourcePorts(int hub, int slot, int port) throws TrafficException {
		ArrayList<L23TrafficPort> ports = new ArrayList<L23TrafficPort>();
		// Each StcPort that sent to this port is mapped back to its TrafficPort through the
		// inherited getPort and then cast to L23TrafficPort.
		for (StcPort stcp : getStcPort(hub, slot, port).getRxSourcePorts()) {
			ports.add((L23TrafficPort) getPort(stcp));
		}
		return ports;
	}

	public void setPortPhy(L23TrafficPort port) throws TrafficException {
		// Applies phy type, auto-negotiation, speed and duplex in that order. Duplex is passed as
		// the enum ordinal, while phy type and speed use value().
		int h = port.getHub(), s = port.getSlot(), p = port.getPort();
		portSetPhyType(port.getPhyType().value(), h, s, p);
		portSetAutoNeg(port.isAutoNeg(), h, s, p);
		portSetLineSpeed(port.getLineSpeed().value(), h, s, p);
		portSetDuplexMode(port.getDuplexMode().ordinal(), h, s, p);
	}

	public void setPort(L23TrafficPort port) throws TrafficException {
		// The port must be a TestCenterPort, because the advanced Ethernet settings are cast to
		// it.
		portSetEthernetAdvanced((TestCenterPort) port);
		if (port.getTenG() != null) {
			portSet10G(port.getTenG(), port.getHub(), port.getSlot(), port.getPort());
		}
		portSetDurationMode(port);
		// Only port-based scheduling sets a port-level load on the generator; the other modes set
		// load per stream in setPacketStream.
		if (port.getSchedulingMode() == L23TrafficPort.SchedulingMode.PORT_BASED) {
			getStcPort(port).createGenerator().configLoad(port.getRateUnits(), port.getRate());
		}
	}

	public void portSetEthernetAdvanced(TestCenterPort port) throws TrafficException {
		getStcPort(port).getEthernetPhy().configProperty("Mtu", port.getMtu());
		getStcPort(port).getEthernetPhy().configProperty("EnforceMtuOnRx", port.isEnforceMtuOnRx());
		getStcPort(port).getEthernetPhy().configProperty("FlowControl", port.isFlowControl());
	}

	public void portSet10G(TrafficPort10G port10G, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).getEthernetPhy().configProperty("DeficitIdleCount", port10G.isDefifitIdleCount());
	}

	public void portSetDurationMode(L23TrafficPort port) throws TrafficException {
		// createGenerator is called here and again in setPort for port-based scheduling; the
		// duration settings come from the port's scheduling mode, duration mode, duration or burst
		// count, and burst size.
		StcGenerator gen = getStcPort(port.getHub(), port.getSlot(), port.getPort()).createGenerator();
		gen.configDuration(port.getSchedulingMode(), port.getDurationMode(), port.getDurationOrBursts(), port.getBurstSize());
	}

	public void HTFrameSize(int mode, int size, int min, int max, int step, int[][] weightedPairs, int hub, int slot, int port, int stream)
			throws TrafficException {
		StcPort p = getStcPort(hub, slot, port);
		// The integer mode is turned into the stream-size enum before the frame size is
		// configured.
		p.getStream(stream).configFrameSize((PacketStream.EnumStreamSize) TrafficEnumUtils.int2enum(PacketStream.EnumStreamSize.class, mode), size, min,
				max, step);
		// For weighted random sizes the IMix distribution is built only once per port and shared
		// by all of that port's streams. A later call with different pairs on the same port keeps
		// the first distribution.
		if (mode == PacketStream.EnumStreamSize.STREAM_SIZE_RANDOM_WEIGHTED_PAIR.value()) {
			if (p.getImixDistribution() == null) {
				StcIMix s = new StcIMix();
				s.configImix(weightedPairs);
				p.setImixDistribution(s);
			}
			p.getStream(stream).configImix(p.getImixDistribution());
		}

	}

	public void streamSetDataPattern(int dataType, int[] pattern, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// A fixed pattern is sent as a repeating fill with seed 0, and the actual bytes are
		// carried in a custom header written as a hex string.
		if (dataType == PacketStream.EnumPattern.PATTERN_FIXED.ordinal()) {
			stcs.configPacket(PacketStream.EnumPattern.PATTERN_REPEATING.ordinal(), 0);
			StcPacketHeader customHeader = new StcPacketHeader("custom:Custom", stcs);
			customHeader.configProperty("pattern", TrafficUtil.convertIntArrToHexString(pattern, "", false));
		} else {
			// Incrementing and decrementing byte patterns take a one-byte seed from pattern[0], so
			// pattern needs at least one element.
			if ((dataType == PacketStream.EnumPattern.PATTERN_INCR_BYTE.ordinal()) || (dataType == PacketStream.EnumPattern.PATTERN_DEC_BYTE.ordinal())) {
				stcs.configPacket(dataType, pattern[0]);
			} else {
				// Other pattern types take a two-byte seed: for example {0x12, 0x34} gives (0x12
				// << 8) + 0x34 = 0x1234 = 4660. Here pattern needs at least two elements.
				stcs.configPacket(dataType, (pattern[0] << 8) + pattern[1]);
			}

		}
	}

	public void HTSetDaSa(String da, String sa, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).getMac().configDaSa(da, sa);
	}

	public void HTSetDaMode(int daMode, int repeat, long step, String mask, int hub, int slot, int port, int stream) throws TrafficException {
		// These public MAC modifiers never enable substreams; setPacketStreamL2 calls
		// streamSetMacMode directly to pass the modifier's own flag.
		streamSetMacMode("dstMac", daMode, repeat, step, mask, false, hub, slot, port, stream);
	}

	public void HTSetSaMode(int saMode, int repeat, long step, String mask, int hub, int slot, int port, int stream) throws TrafficException {
		streamSetMacMode("srcMac", saMode, repeat, step, mask, false, hub, slot, port, stream);
	}

	private void streamSetMacMode(String field, int mode, int repeat, long step, String mask, boolean useSubstreams, int hub, int slot, int port,
			int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// The numeric step is turned into MAC notation, and a null mask falls back to
		// 00:00:FF:FF:FF:FF.
		setFieldModifier(stcs, stcs.getMac(), stcs.getMac().getName(), field, mode, repeat, TrafficUtil.convertMacToString(step), mask != null ? mask
				: "00:00:FF:FF:FF:FF", useSubstreams);

	}

	public void streamSetL2Protocol(int protocol, int[] etherIIType, int hub, int slot, int port, int stream) throws TrafficException {
		// The protocol argument is not used; only the EtherType bytes, written as a hex string,
		// are configured.
		getStcPort(hub, slot, port).getStream(stream).getMac().configProperty("etherType",
				TrafficUtil.convertIntArrToHexString(etherIIType, "", false));
	}

	public void streamSetVlan(VlanTag vlanTag, int hub, int slot, int port, int stream, int vlan) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// The tag goes at position vlan in the MAC header's VLAN list. Its modifier targets the
		// field path <mac>.vlans.<vlanName>.id.
		stcs.getMac().configVlan(vlan, vlanTag.getPriority(), vlanTag.isCfi(), vlanTag.getVlanId(), vlanTag.getTagProtocolId());
		String fullName = stcs.getMac().getName();
		fullName += ".vlans.";
		fullName += stcs.getMac().getVlan(vlan).getName();
		TrafficFrameModifier vMod = vlanTag.getModifier();
		// A null mask defaults to 4095, the largest value of the 12-bit VLAN ID field.
		setFieldModifier(stcs, stcs.getMac().getVlan(vlan), fullName, "id", vMod.getType().ordinal(), vMod.getCount(), Long.toString(vMod.getStep()),
				vMod.getMask() != null ? vMod.getMask() : "4095", vMod.isUseSubstreams());
	}

	public void streamSetMpls(MplsLabel mplsLabel, int hub, int slot, int port, int stream, int mpls) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		StcPacketHeader stcm = stcs.setMpls(mpls, mplsLabel.getLabel(), mplsLabel.getPriority(), mplsLabel.getTtl());
		TrafficFrameModifier labelMod = mplsLabel.getLabelModifier();
		// A null mask defaults to 1048575, which is 2^20 - 1 and the range of the 20-bit MPLS
		// label field.
		setFieldModifier(stcs, stcm, stcm.getName(), "label", labelMod.getType().ordinal(), labelMod.getCount(), Long.toString(labelMod.getStep()),
				labelMod.getMask() != null ? labelMod.getMask() : "1048575", labelMod.isUseSubstreams());
	}

	public void streamSetMplsBottom(int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).setMplsBottom();
	}

	public void streamSetEoMplsMac(PacketStream ps) throws TrafficException {
		// The stream is looked up by ps.getId() on the port of ps; this sets the inner Ethernet
		// addresses carried inside MPLS.
		StcStream stcs = getStcPort(ps.getPort().getHub(), ps.getPort().getSlot(), ps.getPort().getPort()).getStream(ps.getId());
		stcs.getEomplsMac().configDaSa(ps.frame.getEomplsMac().getDa(), ps.frame.getEomplsMac().getSa());

	}

	public void streamSetEoMplsVlan(PacketStream ps, int vlan) throws TrafficException {
		StcStream stcs = getStcPort(ps.getPort().getHub(), ps.getPort().getSlot(), ps.getPort().getPort()).getStream(ps.getId());
		// Uses the EoMPLS tag at position vlan in the frame, which is separate from the outer VLAN
		// list.
		VlanTag vlanTag = ps.frame.getEomplsVlans().get(vlan);
		stcs.getEomplsMac().configVlan(vlan, vlanTag.getPriority(), vlanTag.isCfi(), vlanTag.getVlanId(), vlanTag.getTagProtocolId());
	}

	public void HTSetIPAddr(String da, String sa, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).getIpv4().configDaSA(da, sa);
	}

	public void streamSetIpDestMode(int mode, int repeat, long step, String mask, boolean useSubstreams, int hub, int slot, int port, int stream)
			throws TrafficException {
		streamSetIpAddrMode("destAddr", mode, repeat, step, mask, useSubstreams, hub, slot, port, stream);
	}

	public void streamSetIpSourceMode(int mode, int repeat, long step, String mask, boolean useSubstreams, int hub, int slot, int port, int stream)
			throws TrafficException {
		streamSetIpAddrMode("sourceAddr", mode, repeat, step, mask, useSubstreams, hub, slot, port, stream);
	}

	public void streamSetIpDestMode(String[] data, int hub, int slot, int port, int stream) throws TrafficException {
		streamSetIpAddrMode("destAddr", data, hub, slot, port, stream);
	}

	public void streamSetIpSourceMode(String[] data, int hub, int slot, int port, int stream) throws TrafficException {
		streamSetIpAddrMode("sourceAddr", data, hub, slot, port, stream);
	}

	private void streamSetIpAddrMode(String field, String[] data, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// A list of addresses becomes a table modifier that uses the given values in turn, and
		// substreams are not enabled.
		setFieldModifier(stcs, stcs.getIpv4(), stcs.getIpv4().getName(), field, TrafficFrameModifier.TrafficModifierType.DATA.ordinal(), data, false);
	}

	private void streamSetIpAddrMode(String field, int mode, int repeat, long step, String mask, boolean useSubstreams, int hub, int slot, int port,
			int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		setFieldModifier(stcs, stcs.getIpv4(), stcs.getIpv4().getName(), field, mode, repeat, TrafficUtil.convertIpToString(step), mask, useSubstreams);
	}

	public void streamSetIpTos(TosField tos, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).getIpv4().configTos(tos.getPrecedence(), tos.isDelay(), tos.isThroughput(), tos.isReliability(),
				tos.isCost(), tos.isReserved());
	}

	public void streamSetIpDscp(DscpField dscp, int hub, int slot, int port, int stream) throws TrafficException {
	}

	public void streamSetIpFields(IPHeader ip, int hub, int slot, int port, int stream) throws TrafficException {
		StcIPv4 stci = getStcPort(hub, slot, port).getStream(stream).getIpv4();
		// Fragment flags and offset are written before identifier, length and TTL.
		stci.configFragment(ip.isFragmentDont(), ip.isFragmentMore(), ip.getFragmentOffset());
		stci.configFields(ip.getIdentifier(), ip.getLength(), ip.getTtl());
	}

	public void streamSetIPv6Addr(String da, String sa, int hub, int slot, int port, int stream) throws TrafficException {
		getStcPort(hub, slot, port).getStream(stream).getIpv6().configDaSA(da, sa);
	}

	public void setL4Protocol(int protocol, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// TCP and UDP each replace the L4 header with a new object on every call. For ICMP nothing
		// is created here; setIcmp, called next by setPacketStreamL4, builds that header.
		if (protocol == PSFrame.EnumL4.L4_PROT_TCP.ordinal()) {
			stcs.setL4Header(new StcTcp(stcs));
		} else if (protocol == PSFrame.EnumL4.L4_PROT_UDP.ordinal()) {
			stcs.setL4Header(new StcUdp(stcs));
		} else if (protocol == PSFrame.EnumL4.L4_PROT_ICMP.ordinal()) {

		}
	}

	/**
	 * The cast needs a TCP header, which setL4Protocol creates first.
	 */
	public void streamSetTcp(TcpHeader tcp, int hub, int slot, int port, int stream) throws TrafficException {
		((StcTcp) getStcPort(hub, slot, port).getStream(stream).getL4Header()).configDestPortSrcPort(tcp.getDstPort(), tcp.getSrcPort());
	}

	public void streamSetUdp(UdpHeader udp, int hub, int slot, int port, int stream) throws TrafficException {
		((StcUdp) getStcPort(hub, slot, port).getStream(stream).getL4Header()).configPorts(udp.getDstPort(), udp.getSrcPort());
		((StcUdp) getStcPort(hub, slot, port).getStream(stream).getL4Header()).configFields(udp.isValidLength(), udp.getLength(),
				udp.isValidChecksum(), udp.getChecksum());
	}

	public void setIcmp(int type, int code, int id, int sequence, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// The ICMP type is given to the constructor, so each call builds a new header, and any
		// earlier ICMP header is first removed from the chassis.
		if (stcs.getL4Header() != null && stcs.getL4Header() instanceof StcIcmp) {
			stcs.getL4Header().deleteFromChassis();
		}
		StcIcmp stcicmp = new StcIcmp(type, stcs);
		stcs.setL4Header(stcicmp);
		stcicmp.config(code, id, sequence);
	}

	public void setL5Protocol(int protocol, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// Only RTP gets an L5 header object; DHCP and RIP create nothing here.
		if (protocol == PSFrame.EnumL5.L5_PROT_RTP.ordinal()) {
			stcs.setL5Header(new StcRtp(stcs));
		} else if (protocol == PSFrame.EnumL5.L5_PROT_DHCP.ordinal() || protocol == PSFrame.EnumL5.L5_PROT_RIP.ordinal()) {

		}

	}

	public void streamSetRtp(RtpHeader rtp, int hub, int slot, int port, int stream) throws TrafficException {
		// The cast needs setL5Protocol to have created an RTP header for this stream.
		StcRtp stcrtp = (StcRtp) getStcPort(hub, slot, port).getStream(stream).getL5Header();
		stcrtp.configFields(rtp.isPadding(), rtp.isExtention(), rtp.isMarker(), rtp.getPayloadType(), rtp.getSequenceNumber(), rtp.getTimestamp(),
				rtp.getSsrc());
		stcrtp.configCsrcs(rtp.getCsrc());
	}

	public void streamSetPppoe(PppoeHeader pppoe, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		StcPppoe stcPppoe = stcs.getPppoe();
		// A PPPoE header that already exists is reused and reconfigured rather than replaced.
		if (stcPppoe == null) {
			stcPppoe = new StcPppoe(stcs);
			stcs.setPppoe(stcPppoe);
		}
		stcPppoe.config(pppoe.getVersion(), pppoe.getType(), pppoe.getCode(), pppoe.getSessionId());
	}

	public void streamSetPpp(PppHeader ppp, int hub, int slot, int port, int stream) throws TrafficException {
		// Requires an existing PPPoE header, so streamSetPppoe must run first.
		getStcPort(hub, slot, port).getStream(stream).getPppoe().configPPP();
	}

	private void setFieldModifier(StcObject stream, StcPacketHeader header, String fullName, String field, int mode, int repeat, String step, String mask,
			boolean enableStream) throws TrafficException {
		// Mode NONE leaves the field untouched. Otherwise a range modifier already on the field is
		// reused, or a new one is created, and a null mask becomes 255.255.255.255.
		if (mode != TrafficFrameModifier.TrafficModifierType.NONE.ordinal()) {
			StcModifier mod = header.getModifier(field);
			if (mod == null) {
				mod = new StcModifier(stream, StcModifier.Modifier.RangeModifier);
			}
			mod.configModifier(header, fullName, field, mode, repeat, step, mask != null ? mask : "255.255.255.255", enableStream);
		}

	}

	public void setFieldModifier(StcObject stream, StcObject header, String fullName, String field, int mode, String[] data, boolean enableStream)
			throws TrafficException {
		// Unlike the range version, this always creates a new table modifier and never reuses an
		// existing one.
		if (mode != TrafficFrameModifier.TrafficModifierType.NONE.ordinal()) {
			StcModifier mod = new StcModifier(stream, StcModifier.Modifier.TableModifier);
			mod.configModifier(header, fullName, field, data, enableStream);
		}

	}

	protected void setPacketStreamBound(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		// setPacketStream calls this for any stream with paths, so such streams fail with
		// NotImplementedException unless a subclass overrides it.
		throw new NotImplementedException();
	}

	public void setPacketStream(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		// A missing stream is created and recorded in phyStreams; that record is made only on
		// creation, which streamSetRxPort depends on. An existing stream only gets its enable
		// state refreshed.
		if (stcs == null) {
			streamCreate(ps, hub, slot, port, stream);
			stcs = getStcPort(hub, slot, port).getStream(stream);
			phyStreams.put(ps, stcs);
		} else {
			HTSetStreamXable(ps.isEnable(), hub, slot, port, stream);
		}

		HTFrameSize(ps.getSizeMode().value(), ps.getSize(), ps.getMinSize(), ps.getMaxSize(), ps.getStepSize(), ps.getWeightedPairs(), hub, slot, port,
				stream);

		// PRIORITY_BASED has no break, so it applies the priority settings and then also the rate
		// from the RATE_BASED case. MANUAL_BASED sets manual burst parameters, and any other mode
		// sets neither.
		switch (ps.getPort().getSchedulingMode()) {
		case PRIORITY_BASED:
			stcs.configSettings(ps.getPriority(), ps.getBurstSize(), ps.getStartTxDelay());
		case RATE_BASED:
			HTRate(ps.getRateMode().ordinal(), ps.getRate(), hub, slot, port, stream);
			break;
		case MANUAL_BASED:
			streamSetTransmitParams(ps, hub, slot, port, stream);
			break;
		}

		// Layers are set in order L2, L3, L4, L5 and then the payload. L2 may remove the IP header
		// for MPLS or PPPoE, and L3 recreates an IPv4 header when the frame still has one.
		if (ps.getPaths().size() > 0) {
			setPacketStreamBound(ps, hub, slot, port, stream);
			return;
		} else {
			setPacketStreamL2(ps, hub, slot, port, stream);
			setPacketStreamL3(ps, hub, slot, port, stream);
			setPacketStreamL4(ps, hub, slot, port, stream);
			setPacketStreamL5(ps, hub, slot, port, stream);
			streamSetDataPattern(ps.getDataPatternType().ordinal(), ps.getDataPatternValue(), hub, slot, port, stream);
		}

	}

	private void setPacketStreamL2(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		// Sets the addresses first. The DA and SA modifiers are applied only when their type is
		// not NONE, each with its own substream flag.
		MacHeader mac = ps.frame.getMacHeader();
		HTSetDaSa(mac.getDa(), mac.getSa(), hub, slot, port, stream);
		TrafficFrameModifier modifier = mac.getDaModifier();
		if (modifier.getType() != TrafficFrameModifier.TrafficModifierType.NONE) {
			streamSetMacMode("dstMac", modifier.getType().ordinal(), modifier.getCount(), modifier.getStep(), modifier.getMask(), modifier
					.isUseSubstreams(), hub, slot, port, stream);
		}
		modifier = mac.getSaModifier();
		if (modifier.getType() != TrafficFrameModifier.TrafficModifierType.NONE) {
			streamSetMacMode("srcMac", modifier.getType().ordinal(), modifier.getCount(), modifier.getStep(), modifier.getMask(), modifier
					.isUseSubstreams(), hub, slot, port, stream);
		}
		ArrayList<VlanTag> vlans = ps.frame.getVlans();
		// VLAN tags are applied in frame order at positions 0 to n-1.
		for (int vlan = 0; vlan < vlans.size(); vlan++) {
			streamSetVlan(vlans.get(vlan), hub, slot, port, stream, vlan);
		}
		streamSetL2Protocol(ps.frame.getL2Protocol().ordinal(), ps.frame.getEtherIIType(), hub, slot, port, stream);

		ArrayList<MplsLabel> mplss = ps.frame.getMplss();
		// With MPLS labels, the EtherType is overwritten with the MPLS unicast type and the IP
		// header is removed. Labels 0 to n-1 are added, the last one is marked bottom of stack,
		// and then the optional inner EoMPLS MAC and its VLAN tags are set.
		if (mplss.size() > 0) {
			streamSetL2Protocol(ps.frame.getL2Protocol().ordinal(), Frame.FrameFieldType.TYPE_MPLS_UNI.valueAsByteArray(), hub, slot, port, stream);
			getStcPort(hub, slot, port).getStream(stream).removeIpHeader();

			for (int mpls = 0; mpls < mplss.size(); mpls++) {
				streamSetMpls(mplss.get(mpls), hub, slot, port, stream, mpls);
			}
			streamSetMplsBottom(hub, slot, port, stream);
			if (ps.frame.getEomplsMac() != null) {
				streamSetEoMplsMac(ps);
				ArrayList<VlanTag> eomplsVlans = ps.frame.getEomplsVlans();
				if (eomplsVlans != null) {
					for (int v = 0; v < eomplsVlans.size(); v++) {
						streamSetEoMplsVlan(ps, v);
					}
				}
			}
		}
		// PPPoE also removes the IP header, and the PPP layer is added only on top of a PPPoE
		// header.
		if (ps.frame.getPppoe() != null) {
			getStcPort(hub, slot, port).getStream(stream).removeIpHeader();
			streamSetPppoe(ps.frame.getPppoe(), hub, slot, port, stream);
			if (ps.frame.getPpp() != null) {
				streamSetPpp(ps.frame.getPpp(), hub, slot, port, stream);
			}
		}
	}

	protected void setPacketStreamL3(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		StcStream stcs = getStcPort(hub, slot, port).getStream(stream);
		PSFrame.EnumL3 l3 = ps.frame.getL3Protocol();
		IPHeaderBase ipHeader = ps.frame.getIpHeaderBase();
		// A frame with no IP header has any IP header removed from the stream. A header whose
		// protocol is neither IPv4 nor IPv6 leaves the stream unchanged.
		if (ipHeader != null) {
			if (l3 == PSFrame.EnumL3.L3_PROT_IP) {
				IPHeader ipv4Header = (IPHeader) ipHeader;
				// Recreates the IPv4 header when it is missing, for example after L2 removed it
				// for MPLS or PPPoE.
				if (stcs.getIpv4() == null) {
					stcs.setIpv4(new StcIPv4(stcs, true));
				}
				HTSetIPAddr(ipv4Header.getDest(), ipv4Header.getSource(), hub, slot, port, stream);
				TrafficFrameModifier modifier = ipv4Header.getDaModifier();
				if (modifier.getType() != TrafficFrameModifier.TrafficModifierType.NONE) {
					// A modifier with a data list becomes a table modifier; without one, count,
					// step and mask drive a range modifier.
					if (modifier.getData() == null) {
						streamSetIpDestMode(modifier.getType().ordinal(), modifier.getCount(), modifier.getStep(), modifier.getMask(), modifier
								.isUseSubstreams(), hub, slot, port, stream);
					} else {
						streamSetIpDestMode(modifier.getData(), hub, slot, port, stream);
					}
				}
				modifier = ipv4Header.getSaModifier();
				if (modifier.getType() != TrafficFrameModifier.TrafficModifierType.NONE) {
					if (modifier.getData() == null) {
						streamSetIpSourceMode(modifier.getType().ordinal(), modifier.getCount(), modifier.getStep(), modifier.getMask(), modifier
								.isUseSubstreams(), hub, slot, port, stream);
					} else {
						streamSetIpSourceMode(modifier.getData(), hub, slot, port, stream);
					}
				}
				// DSCP takes precedence over TOS when the frame carries a DSCP field.
				if (ipv4Header.getDscpField() != null) {
					streamSetIpDscp(ipv4Header.getDscpField(), hub, slot, port, stream);
				} else {
					streamSetIpTos(ipv4Header.getTosField(), hub, slot, port, stream);
				}
				streamSetIpFields(ipv4Header, hub, slot, port, stream);
			} else if (l3 == PSFrame.EnumL3.L3_PROT_IPV6) {
				// Any existing IP header, IPv4 included, is removed before a new IPv6 header is
				// added.
				stcs.removeIpHeader();
				IPv6Header ipv6Header = (IPv6Header) ipHeader;
				stcs.setIpv6(new StcIPv6(stcs));
				streamSetIPv6Addr(ipv6Header.getDest(), ipv6Header.getSource(), hub, slot, port, stream);
			}
		} else {

			stcs.removeIpHeader();
		}
	}

	protected void setPacketStreamL4(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		PSFrame.EnumL4 l4 = ps.frame.getL4Protocol();
		// Creates the header for the protocol first, then fills it; any protocol besides TCP, UDP
		// and ICMP throws after setL4Protocol has run.
		if (l4 != PSFrame.EnumL4.L4_PROT_NONE) {
			setL4Protocol(l4.ordinal(), hub, slot, port, stream);
			switch (l4) {
			case L4_PROT_TCP:
				streamSetTcp(ps.frame.getTcpHeader(), hub, slot, port, stream);
				break;
			case L4_PROT_UDP:
				streamSetUdp(ps.frame.getUdpHeader(), hub, slot, port, stream);
				break;
			case L4_PROT_ICMP:
				IcmpHeader icmpHeader = ps.frame.getIcmpHeader();
				setIcmp(icmpHeader.getType().value(), icmpHeader.getCode(), icmpHeader.getId(), icmpHeader.getSequence(), hub, slot, port, stream);
				break;
			default:
				throw new TrafficException("Unsupported L4 - " + l4.name());
			}
		}
	}

	private void setPacketStreamL5(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		PSFrame.EnumL5 l5 = ps.frame.getL5Protocol();
		// Only RTP is filled; any other non-NONE protocol throws after setL5Protocol has run.
		if (l5 != PSFrame.EnumL5.L5_PROT_NONE) {
			setL5Protocol(l5.ordinal(), hub, slot, port, stream);
			switch (l5) {
			case L5_PROT_RTP:
				streamSetRtp(ps.frame.getRtpHeader(), hub, slot, port, stream);
				break;
			default:
				throw new TrafficException("Unsupported L5 - " + l5.name());
			}
		}
	}

	public void setLoopback(boolean state, int hub, int slot, int port) throws TrafficException {
		// true switches the port to loopback transmit and false returns it to normal transmit.
		if (state) {
			getStcPort(hub, slot, port).setLoopbackTransmit();
		} else {
			getStcPort(hub, slot, port).setNormalTransmit();
		}
	}

	public boolean arpSend(int hub, int slot, int port) throws TrafficException {
		return getStcPort(hub, slot, port).arpStart();

	}

	public String[] arpGetCache(int hub, int slot, int port) throws TrafficException {
		return arpGetCache(getStcPort(hub, slot, port));
	}

	/**
	 * Parses the braced Tcl list that the port returns. For example "{a b} {c d}" is split on a
	 * closing brace and its trailing spaces into "{a b" and "{c d"; substring(1) then gives "a b"
	 * and "c d". An empty table gives an empty array.
	 */
	public String[] arpGetCache(StcPort port) throws TrafficException {
		String table = port.arpGetCache();
		if (table.equals("")) {
			return new String[0];
		}
		// String.split drops trailing empty strings, so the last closing brace does not produce an
		// extra entry.
		String[] entries = table.split("}\\s*");
		String[] entriesF = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			entriesF[i] = entries[i].substring(1);
		}
		return entriesF;
	}

	protected StcPort getStcPort(int hub, int slot, int port) {
		// Looks up by address through the project, unlike the TrafficPort overload below, which
		// needs portMap or portReserveName to have run.
		return stcProject.getPort(hub, slot, port);
	}

	protected StcPort getStcPort(TrafficPort port) {
		return (StcPort) phyPorts.get(port);
	}

	protected StcStream getStcStream(PacketStream ps) {
		return (StcStream) phyStreams.get(ps);
	}

	public String getStcResultsFile() {
		// Same base name as the .tcc and .log files, with a .db extension; disconnect attaches
		// this file to the report.
		return getRunFiles() + ".db";
	}

	public int[] getPacketView(int hub, int slot, int port, int stream) throws TrafficException {
		return null;

	}

	public boolean portSupports(int feature, int hub, int slot, int port) throws TrafficException {
		return true;
	}

	public StcProject getStcProject() {
		return stcProject;
	}

	public ArrayList<Integer> readCardIndexes(int hub) throws TrafficException {
		// The hub argument is not used; the module keys read from the chassis are copied into a
		// new list.
		return new ArrayList<Integer>(stcProject.getSystem().getChassis().readModules().keySet());
	}

	public ArrayList<Integer> readPortIndexes(int hub, int slot) throws TrafficException {
		return new ArrayList<Integer>(stcProject.getSystem().getChassis().getModule(slot).readPorts().keySet());
	}

	public String portGetOwner(int hub, int slot, int port) throws TrafficException {
		// Reads the OwnerUserId property of the group that holds the port.
		return stcProject.getSystem().getChassis().getModule(slot).getPort(port).getGroup().getProperty("OwnerUserId");
	}

	public String cardGetDescription(int hub, int slot) throws TrafficException {
		return stcProject.getSystem().getChassis().getModule(slot).getProperty("Description");
	}

	public void HTRate(int mode, double rate, int hub, int slot, int port, int stream) throws TrafficException {
		// The mode is passed on as given with the rate; setPacketStream passes the rate mode's
		// ordinal.
		getStcPort(hub, slot, port).getStream(stream).configLoad(mode, rate);
	}

	public double streamGetTransmitRate(int mode, int hub, int slot, int port, int stream) throws Exception {
		return getStcPort(hub, slot, port).getStream(stream).readActualLoad(mode);
	}

	public void HTRun(int mode, int hub, int slot, int port) throws TrafficException {
	}

	public void HTSetStreamTransmitMode(int mode, int hub, int slot, int port) throws TrafficException {

	}

	public void HGClearTimeStapms(int group) throws TrafficException {
	}

	public void importStreamsFromFile(String file, int hub, int slot, int port) throws TrafficException {
		getStcPort(hub, slot, port).importStreamsFromFile(file);
	}

	public int readStreamsFromHw(int hub, int slot, int port) throws TrafficException {
		// Stores the child streamblock names in the streams field and returns how many there are.
		streams = getStcPort(hub, slot, port).getChildren("streamblock");
		return streams.size();
	}

	public long HTCountersGetTransmitDuration() {
		return -1;
	}

	public long HTCountersGetTmtPkt() throws TrafficException {
		// Passes the ordinal of a TrafficPortCounters type to countersGetPortCounter, which maps
		// it with StcPortCounterType.enumeration, so the two enums must share their numbering. A
		// missing data set gives -1 here as well.
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxFrameCount.ordinal());
	}

	public long HTCountersGetTmtPktRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxFrameRate.ordinal());
	}

	public long HTCountersGetRcvPkt() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxFrameCount.ordinal());
	}

	public long HTCountersGetRcvPktRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxFrameRate.ordinal());
	}

	public long HTCountersGetTmtByte() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxByteCount.ordinal());
	}

	public long HTCountersGetTmtByteRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxByteRate.ordinal());
	}

	public long HTCountersGetRcvByte() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxByteCount.ordinal());
	}

	public long HTCountersGetRcvByteRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxByteRate.ordinal());
	}

	public long HTCountersGetTmtBit() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxBitCount.ordinal());
	}

	public long HTCountersGetTmtBitRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.TxBitRate.ordinal());
	}

	public long HTCountersGetRcvBit() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxBitCount.ordinal());
	}

	public long HTCountersGetRcvBitRate() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxBitRate.ordinal());
	}

	public long HTCountersGetRcvTrig() {
		return -1;
	}

	public long HTCountersGetRcvCapture() {
		return -1;
	}

	public long HTCountersGetCRC() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxFcsCount.ordinal());
	}

	public long HTCountersGetOversize() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxOversizedCount.ordinal());
	}

	public long HTCountersGetUndersize() throws TrafficException {
		return (long) countersGetPortCounter(TrafficPortCounters.TrafficPortCounterType.RxUndersizedCount.ordinal());
	}

	public long HTCountersGetCollision() {
		return -1;
	}

	public void HTSetLatency(boolean packetGroup, int sigOffset, int gidOffset, int[] gidMask, int hub, int slot, int port) throws TrafficException {
	}

	public void HTStartLatency(int hub, int slot, int port) throws TrafficException {
	}

	public void HTStopLatency(int hub, int slot, int port) throws TrafficException {
	}

	public long HTGetStreamTransmitStats(String counterName, int hub, int slot, int port, int stream) throws TrafficException {
		// The stream index is shifted by one before lookup, so stream 0 selects stream 1.
		// Selecting substream 0 puts that stream into stcStats, and the stream-level result is
		// what gets read.
		countersGetSubStreamCounters(hub, slot, port, stream + 1, 0);
		// The name "framesSent" gives the frame count, and any other name gives the frame rate.
		PacketStreamCounters.PacketStreamCounterType counter = counterName.equals("framesSent")
				? PacketStreamCounters.PacketStreamCounterType.TxFrameCount
				: PacketStreamCounters.PacketStreamCounterType.TxFrameRate;
		return (long) countersGetStreamCounter(counter.ordinal());
	}

	public void streamSetTransmitParams(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		// Configures the manual scheduler with loop count, bursts, burst size, rate, and the
		// inter-burst and inter-stream gaps together with their units.
		getStcPort(hub, slot, port).getStream(stream).getManualScheduling().config(ps.getBurstLoopCount(), ps.getBursts(), ps.getBurstSize(),
				ps.getRateMode().value(), ps.getRate(), ps.getInterBurstGapUnit().value(), ps.getInterBurstGap(), ps.getInterStreamGapUnit().value(),
				ps.getInterStreamGap());
	}

	public void manualStreamSetFlow(PacketStream ps, int hub, int slot, int port, int stream) throws TrafficException {
		// A single burst needs no flow setup. Return-to-id links this stream to stream returnToId
		// + 1, so a returnToId of 2 targets stream 3. Any other mode throws.
		switch (ps.getTransmitMode()) {
		case SINGLE_BURST_MODE:
			break;
		case RETURN_TO_ID_COUNT_MODE:
			StcStream targetStcs = getStcPort(hub, slot, port).getStream(ps.getReturnToId() + 1);
			getStcPort(hub, slot, port).getStream(stream).getManualScheduling().configFlow(targetStcs);
			break;
		default:
			throw new TrafficException("Unsupported transmit mode for manaul scheduling " + ps.getTransmitMode().name());
		}

	}

	protected boolean isPowerOf2(long candidate) {
		// Checks whether log2 of the value is a whole number, with 0 returning true explicitly.
		// For 1, log gives 0.0, which matches its integer cast, so the result is true; for 6, log2
		// is about 2.585 and the cast gives 2, so the result is false. Negative input gives NaN,
		// which never compares equal, so it returns false.
		return candidate == 0 ? true : ((int) (Math.log(candidate) / Math.log(2))) == (Math.log(candidate) / Math.log(2));
	}

}
