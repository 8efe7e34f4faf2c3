/*
 * Models one test port on a chassis, addressed by location "ip/slot/port". The slot/port
 * constructor sets that location and resets the port, while the handle constructor only prepares
 * empty maps. The Ethernet PHY object is built lazily from the module speed and the copper/fiber
 * choice, then made the active PHY; speed, duplex, auto-negotiation and advanced settings all go
 * through it. The generator, analyzer and capture are created on demand. Statistics need
 * subscribeTxStats or subscribeRxStats first; readTxResults and readRxResults then refresh the
 * data, and getRxStats fills the per-stream maps that getRxSourcePorts and getRxStreamIds read
 * afterwards.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.L23TrafficPort;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.phy.PhyInterface;

@SuppressWarnings("unchecked")
public class StcPort extends StcObject implements PhyInterface {
	
	
	/**
	 * Keyed by the speed enum's value(), while the duplex table below is keyed by ordinal(), so
	 * callers must pass the matching form.
	 */
	private static final ConversionTable StcPortSpeed;
	static {
		StcPortSpeed = new ConversionTable();
		StcPortSpeed.put(L23TrafficPort.EnumSpeed.SPEED_10M.value(),"SPEED_10M");
		StcPortSpeed.put(L23TrafficPort.EnumSpeed.SPEED_100M.value(),"SPEED_100M");
		StcPortSpeed.put(L23TrafficPort.EnumSpeed.SPEED_1G.value(),"SPEED_1G");
		StcPortSpeed.put(L23TrafficPort.EnumSpeed.SPEED_10G.value(),"SPEED_10G");
	}
	private static final ConversionTable StcDuplexMode;
	static {
		StcDuplexMode = new ConversionTable();	
		StcDuplexMode.put(L23TrafficPort.EnumDuplexMode.FULLDUPLEX_MODE.ordinal(),"Full");
		StcDuplexMode.put(L23TrafficPort.EnumDuplexMode.HALFDUPLEX_MODE.ordinal(),"Half");
	}
	private static final ConversionTable StcLinkState;
	static {
		StcLinkState = new ConversionTable();	
		// Maps the wanted link state to a command name: true restores the link, false breaks it.
		StcLinkState.put(true,"L2TestRestoreLinkCommand");
		StcLinkState.put(false,"L2TestBreakLinkCommand");
	}
	
	private String ip;
	private int slot;
	private int port;
	private StcObject ethernetPhy = null;
	protected HashMap<Integer,StcStream> streams = null;
	/**
	 * Both maps are keyed by the Comp32 value of a filtered stream result and are rebuilt by
	 * getRxStats; the source-port map stays null until getRxStats first runs.
	 */
	private HashMap<Integer,StcPort> subStreamRxStatsSourcePort;
	private HashMap<Integer,StcResults> subStreamRxStats;
	private StcGenerator generator = null;
	private StcAnalyzer analyzer = null;
	private StcCapture capture = null;
	/**
	 * These data sets stay null until subscribed, and that null test gates both the subscribe and
	 * the read methods.
	 */
	private StcObject filteredStramBlockDS = null;
	private StcObject txStreamBlockDS = null;
	private StcObject rxStreamBlockDS = null;
	/**
	 * Starts as copper; configPortPhy drops the cached ethernetPhy when this value changes.
	 */
	private int phy = L23TrafficPort.EnumPhyType.TYPE_COPPER.value();
	private StcIMix imixDistribution = null;
	
	
	public StcPort(StcProject parent, int slot, int port) throws TrafficException {
		super("port",parent);
		this.slot = slot;
		this.port = port;
		setIp(parent.getIp());
		// The location must be set before reset, because reset's clearStats addresses the port on
		// the chassis.
		configProperty("location",getPortNum());
		// Here streams is still null, so reset deletes nothing and only installs an empty map.
		reset();
	}

	/**
	 * ip, slot and port stay unset on this path until the setters are called, so getPortNum would
	 * yield "null/0/0".
	 */
	public StcPort(StcProject parent, String handle) throws TrafficException {
		super("port",parent, handle);
		streams = new HashMap<Integer,StcStream>();
		subStreamRxStats = new HashMap<Integer,StcResults>();
	}

	public void subscribe() throws TrafficException {
	}
	
	public void reserve() throws TrafficException {
		
		// RevokeOwner TRUE takes the port even if another session holds it; the mappings are set
		// up only after the reservation.
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.PERFORM,
											"ReservePortCommand",
											new String[]{"-location",getPortNum(),"-RevokeOwner","TRUE"}));		
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.PERFORM,
											"setupPortMappings"));
	}
	
	public void relocate() throws TrafficException {
		configProperty("location",getPortNum());
		// The location is rewritten first so that attachPorts connects this port's variable to the
		// current ip/slot/port.
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.PERFORM,
					"attachPorts",
					new String[]{"-autoConnect","TRUE","-RevokeOwner","TRUE","-portList",getVariable()}));
	}
	
	public void release() throws TrafficException {
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.RELEASE,getPortNum()));
	}

	public void reset() throws TrafficException {
		// Steps run in this order: counters are cleared, received statistics are dropped, the
		// analyzer is reset, and then each known stream is deleted from the chassis before the map
		// is replaced.
		clearStats();
		subStreamRxStats = new HashMap<Integer,StcResults>();
		if (getAnalyzer() != null) {
			getAnalyzer().reset();
		}
		if (streams != null) {
			for (StcStream stream : streams.values()) {
				stream.deleteFromChassis();
			}
		}
		streams = new HashMap<Integer,StcStream>();
	}
	
	public void clearStats() throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("ResultsClearAllCommand",new Object[]{"-portList",getHandler()}));
	}
	
	public boolean isTransmiting() throws TrafficException {
		// Going through getGenerator creates the generator if none exists yet.
		return (getGenerator().getState().compareToIgnoreCase("running") == 0);
	}

	public StcStream addStream(int stream) throws TrafficException {
		// The integer id is only a key in the local map; a new stream block is created under this
		// port each time.
		streams.put(stream, new StcStream(this));
		return getStream(stream);
	}
	
	public void deleteStream(int stream) throws TrafficException {
		// The id must be present in the map, because getStream returns null otherwise.
		getStream(stream).deleteFromChassis();
		streams.remove(stream);
	}
	
	public ArrayList<String> readStreams() throws TrafficException {
		return getChildren("streamblock");
	}

	public boolean isOnline() throws TrafficException {
		return (getEthernetPhy().getProperty("LinkStatus").compareToIgnoreCase("up") == 0);
	}
	
	public void configPortPhy (int phy) throws TrafficException {
		// Choosing the same PHY type keeps the cached object; a different type forces
		// getEthernetPhy to rebuild it.
		if (this.phy != phy) {
			ethernetPhy = null;
		}
		this.phy = phy;
		getEthernetPhy();
	}
	
	public void configLineSpeed(int speed) throws TrafficException {
		getEthernetPhy().configProperty("LineSpeed", StcPortSpeed.get(speed));
	}

	public StcObject getEthernetPhy() throws TrafficException {
		if (ethernetPhy == null) {
			// For example, a 10G module with fiber gives Ethernet10GigFiber, and a 1G module with
			// copper attaches to the existing EthernetCopper child, because create is false.
			if (getSpeed() == L23TrafficPort.EnumSpeed.SPEED_10G.value()) {
				ethernetPhy = (phy == L23TrafficPort.EnumPhyType.TYPE_COPPER.value())  ?
					new StcObject("Ethernet10GigCopper",this) :
						new StcObject("Ethernet10GigFiber",this);
			} 
			else {
				ethernetPhy = (phy == L23TrafficPort.EnumPhyType.TYPE_COPPER.value()) ? 
					new StcObject("EthernetCopper",this,false) : 
						new StcObject("EthernetFiber",this);
			}
			// The new PHY is made the active one on the port, so later PHY settings reach the
			// hardware.
			configProperty("ActivePhy", ethernetPhy.getHandle());
		}
		return ethernetPhy;
	}
	
	public int getPortPhy() throws TrafficException {
		// Returns 0 when the active PHY handle contains "copper", otherwise 1 for fiber.
		return (getEthernetPhy().isInstanceOfStcObject("copper")) ? 0 : 1;
	}
	
	public void configAutoNeg(boolean autoNeg) throws TrafficException {
		getEthernetPhy().configProperty("AutoNegotiation", autoNeg);
	}
	
	/**
	 * With no project IP the speed is taken as SPEED_1G without asking the chassis.
	 */
	public int getSpeed() throws TrafficException {
		int speed = 0;
		if (((StcProject)getParent()).getIp() == null) {
			speed = L23TrafficPort.EnumSpeed.SPEED_1G.value();
		}
		else {
			String description = StcProject.getProject().getSystem().getChassis()
			.getModule(slot).getProperty("Description");
			
	 		// The order of tests matters: "10/100/1000" is checked before "10/100" because it
	 		// contains it. For example, "10/100/1000 Base-T" gives SPEED_1G, and a description
	 		// holding only "10/100" gives SPEED_100M.
	 		if (description.contains("10G")) {
				speed = L23TrafficPort.EnumSpeed.SPEED_10G.value();
			}
			else if (description.contains("1G") || description.contains("10/100/1000")) {
				speed = L23TrafficPort.EnumSpeed.SPEED_1G.value();
			}
			else if (description.contains("10/100")) {
				speed = L23TrafficPort.EnumSpeed.SPEED_100M.value();
			}
			else {
				throw new TrafficException("Can't find speed in description "+description);
			}
		}
		return speed;
	}
	
	public void configDuplexMode(int duplexMode) throws TrafficException {
		getEthernetPhy().configProperty("Duplex", StcDuplexMode.get(duplexMode));
	}
	
	public void setNormalTransmit() throws TrafficException {
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.CONFIG,
				   new Object[]{getProperty("ActivePhy"),"-DataPathMode","NORMAL"}));
	}

	public void setLoopbackTransmit() throws TrafficException {
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.CONFIG,
				   new Object[]{getProperty("ActivePhy"),"-DataPathMode","LOCAL_LOOPBACK"}));
	}
	
	public void subscribeTxStats() throws TrafficException {
		// Subscribes at most once per port; the two port and stream results subscriptions are made
		// but not kept.
		if (this.txStreamBlockDS == null) {
			subscribe("Generator","GeneratorPortResults");
			subscribe("StreamBlock","TxStreamResults");
			this.txStreamBlockDS = subscribe("StreamBlock","TxStreamBlockResults");
			this.rxStreamBlockDS = subscribe("StreamBlock","RxStreamBlockResults");
		}
	}
	
	public void subscribeRxStats() throws TrafficException {
		if (this.filteredStramBlockDS == null) {
			subscribe("Analyzer","AnalyzerPortResults");
			this.filteredStramBlockDS = subscribe("analyzer","FilteredStreamResults");
		}
	}
	
	public double getRxStat(String counter) throws TrafficException {
		String value = getAttrArrayVal("rx_counts", counter);
		// "N/A" is reported as -1.0 instead of being parsed.
		if (value.equals("N/A")) {
			return -1.0d;
		}
		return Double.parseDouble(value);
	}
	
	public void readTxResults() throws TrafficException {
		// Runs only after subscribeTxStats; it refreshes both the tx and rx stream block views,
		// then pauses through the shell's after command.
		if (getTxStreamBlockDS() != null) {
			getGenerator().readResults();
			handelShellCommand(new SpirentPerformCommand("RefreshResultViewCommand",new Object[]{"-ResultDataSet",txStreamBlockDS.getHandler()}));
			handelShellCommand(new SpirentPerformCommand("RefreshResultViewCommand",new Object[]{"-ResultDataSet",rxStreamBlockDS.getHandler()}));
			TclShellUtils.after(getShell(), 4);
		}
	}
	
	public void readRxResults() throws TrafficException {
		if (getFilteredStramBlockDS() != null) {
			getAnalyzer().readResults();
		}
	}

	public HashMap<Integer,StcResults> getRxStats(HashMap<Integer,StcResults> subStreamTx) throws TrafficException {

		// Both maps are replaced on every call, so only streams seen in this read remain.
		subStreamRxStatsSourcePort = new HashMap<Integer, StcPort>();
		subStreamRxStats = new HashMap<Integer,StcResults>();
		if (getNumOfStcRxStremas() > 0) {
			for (String filteredStreamResult : getFilteredStramBlockDS().getProperty("resultHandleList").split(" ")) {	
				StcResults subStreamResult = new StcResults("Filteredstreamresults",this,filteredStreamResult);
				subStreamResult.readResults();
				// Comp32 becomes the map key; subStreamTx must hold an entry for the same key
				// whose "parent" result names the transmitting stream, and that stream's port is
				// recorded as the source.
				int streamId = Integer.parseInt(subStreamResult.getResult("Comp32"));
				subStreamRxStats.put(streamId, subStreamResult);
				subStreamRxStatsSourcePort.put(streamId,StcStream.getStream(subStreamTx.get(streamId).getResult("parent")).getPort());
			}
		}
		return subStreamRxStats;
	}
	
	public ArrayList<StcPort> getRxSourcePorts() throws TrafficException {
		ArrayList<StcPort> sourcePorts = new ArrayList<StcPort>();
		if (getFilteredStramBlockDS() != null) {
			// The same port can feed several streams, so duplicates are dropped while the
			// insertion order is kept.
			for (StcPort port : subStreamRxStatsSourcePort.values()) {
				if (!sourcePorts.contains(port)) 
					sourcePorts.add(port);			
			}
		}
		return sourcePorts;
	}
	
	public ArrayList<Integer> getRxStreamIds(int port) {
		ArrayList<Integer> streamIds = new ArrayList<Integer>(); 
		// upper 16 bits of Comp32 hold the port, lower 16 bits the stream id
		for (int comp32 : subStreamRxStats.keySet()) {
			// For example, a Comp32 of 0x00020005 with port 2 adds stream id 5.
			if ((comp32 >> 16) == port) {
				streamIds.add(comp32 & 0x0000ffff);
			}
		}
		return streamIds;
	}
	
	public StcStream getStream(int id) {
		return streams.get(id);
	}
	
	public int getNumOfTxStreams() throws TrafficException {
		return getChildren("StreamBlock").size();
		
	}
	
	public int getNumOfStcRxStremas() throws TrafficException {
		if (getFilteredStramBlockDS() != null) {
			String listString = getFilteredStramBlockDS().getProperty("resultHandleList");
			// A null or empty handle list counts as 0; otherwise the space-separated handles are
			// counted.
			if (listString != null && !listString.equals("")) {
				return listString.split(" ").length;
			}
		}
		return 0;
	}
	
	public void setFilter(int filter, int offset, int[] startRange, 
			int[] endRange, int[] mask) throws TrafficException {
		
		// The filter must exist on the analyzer before it is configured, and createAnalyzer
		// creates the analyzer first if needed.
		createAnalyzer().createFilter(filter);
		getAnalyzer().configFilter(filter, offset, startRange, endRange, mask);
	}

	private String getPortNum() {
		// For example, slot 2 and port 3 give "<ip>/2/3".
		return ip + "/" + getSlot() + "/"  + getPort(); 
	}
	
	public StcGenerator createGenerator() throws TrafficException {
		if( generator == null) {
			generator = new StcGenerator(this);
		}
		return generator;
	}
	public StcAnalyzer createAnalyzer() throws TrafficException {
		if( getAnalyzer() == null) {
			analyzer = new StcAnalyzer(this);
		}
		return getAnalyzer();
	}
	
	public StcCapture createCapture() throws TrafficException {
		if(getCapture() == null) {
			capture = new StcCapture(this);
		}
		return getCapture();
	}
	
	public boolean arpStart() throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("ArpNdStartOnAllStreamBlocksCommand",
													 new Object[]{"-PortList",getHandler(),"-WaitForArpToFinish","True"}));
		// The command waits for ARP to finish, and success means the report status equals
		// SUCCESSFUL, ignoring case.
		return (new StcObject("ArpNdReport",this,false).getProperty("ArpNdStatus").equalsIgnoreCase("SUCCESSFUL"));
	}
	
	public String arpGetCache() throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("ArpNdUpdateArpCache",new Object[]{"-HandleList",getHandler()}));
		return new StcObject("ArpCache",this,false).getProperty("ArpCacheData");
	}
	
	private StcObject pingReport = null;
	public String pingGetReport() throws TrafficException {
		if (pingReport == null) {
			// The report wrapper is made once and reused, with each call reading all of its
			// current properties.
			pingReport = new StcObject("PingReport",this,false);
		}
		return pingReport.getProperties();
	}
	public void importStreamsFromFile(String file) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("GenerateStreamBlockFromPcapCommand",
				 new Object[]{"-PcapFileName",file,"-Port",getHandler()}));
		// Imported stream blocks are not added to the local map, which is left empty; readStreams
		// lists them from the chassis.
		streams = new HashMap<Integer,StcStream>();
		
	}
	public void configLinkState(boolean state) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand(StcLinkState.get(state),
													 new Object[]{"-Port",getHandler()}));
	}
	
	public void configEthernetAdvanced(int mtu, boolean enforceMtuOnRx, boolean flowControl) throws TrafficException {
		// All three settings are sent to the active PHY in one configProperties call.
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Mtu", mtu);
		properties.put("EnforceMtuOnRx", enforceMtuOnRx);
		properties.put("FlowControl", flowControl);
		getEthernetPhy().configProperties(properties);
	}
	
	/***********************************************************************************
	 **																			     	***
	 **                       		Set/Get functions         							***
	 **																					***
	 ***********************************************************************************/
	
	public int getSlot() {
		return slot;
	}

	public int getPort() {
		return port;
	}

	public StcGenerator getGenerator() throws TrafficException {
		// Unlike getAnalyzer and getCapture, this getter creates the generator when it is missing.
		if (generator  == null) {
			createGenerator();
		}
		return generator;
	}

	public StcAnalyzer getAnalyzer() {
		return analyzer;
	}
	
	public StcCapture getCapture() {
		return capture;
	}

	public StcIMix getImixDistribution() {
		return imixDistribution;
	}

	public void setImixDistribution(StcIMix imixDistribution) {
		this.imixDistribution = imixDistribution;
	}
	
	public StcObject getTxStreamBlockDS() {
		return txStreamBlockDS;
	}

	public StcObject getFilteredStramBlockDS() {
		return filteredStramBlockDS;
	}

	public HashMap<Integer,StcStream> getStreams() {
		return streams;
	}
	
	public HashMap<Integer,StcResults> getSubStreamRxStats() {
		return subStreamRxStats;
	}
	
	public void setIp(String ip) { 
		this.ip = ip;
	}
	
	public void setSlot(int slot) {
		this.slot = slot;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
