/*
 * Wraps a chassis stream block on a port. Constructors record the stream in a static
 * stream-to-port map and bind its existing load profile; the creating constructor also attaches
 * default Ethernet and IPv4 headers. Configuration methods translate PacketStream enums through
 * the conversion tables, sending frame and payload settings to the block and load and scheduling
 * settings to the load profile. Results come either as block-level Tx/Rx objects or per sub-stream
 * keyed by StreamId. The current-index getters need readSubStreamTxResults to have found entries
 * and newSubStreamRxResults to have been called first.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;

public class StcStream extends StcObject{

	/**
	 * FrameSizehMode and StcActualLoad are keyed by the enums' value(), but PayloadFillType is
	 * keyed by ordinal(), so configPacket expects an ordinal.
	 */
	public static final ConversionTable FrameSizehMode;
	public static final ConversionTable PayloadFillType;
	public static final ConversionTable StcActualLoad;
	static
	{
		FrameSizehMode = new ConversionTable();
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_FIXED.value(), "fixed");
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_INCR.value(), "incr");
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_DECR.value(), "decr");
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_RANDOM_UNIFORM.value(), "random");
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_AUTO.value(), "auto");
		FrameSizehMode.put(PacketStream.EnumStreamSize.STREAM_SIZE_RANDOM_WEIGHTED_PAIR.value(), "imix");
		
		PayloadFillType = new ConversionTable();
		PayloadFillType.put(PacketStream.EnumPattern.PATTERN_REPEATING.ordinal(), "constant");
		PayloadFillType.put(PacketStream.EnumPattern.PATTERN_INCR_BYTE.ordinal(), "incr");
		PayloadFillType.put(PacketStream.EnumPattern.PATTERN_DEC_BYTE.ordinal(), "decr");
		PayloadFillType.put(PacketStream.EnumPattern.PATTERN_PRBS.ordinal(), "prbs");
		
		StcActualLoad = new ConversionTable();
		StcActualLoad.put(PacketStream.EnumStreamRate.STREAM_RATE_PERCENTAGE.value(), "PercentageLoad");
		StcActualLoad.put(PacketStream.EnumStreamRate.STREAM_RATE_BPS.value(), "BpsLoad");
		StcActualLoad.put(PacketStream.EnumStreamRate.STREAM_RATE_PPS.value(), "FpsLoad");
	}
	
	
	/**
	 * Keyed by the PacketStreamControl constants themselves; only START and STOP have a command.
	 */
	protected static final ConversionTable StcStreamBlockSessionControl;
	static
	{
		StcStreamBlockSessionControl = new ConversionTable();
		StcStreamBlockSessionControl.put(PacketStream.PacketStreamControl.START,   "StreamBlockStartCommand");
		StcStreamBlockSessionControl.put(PacketStream.PacketStreamControl.STOP,    "StreamBlockStopCommand");
	}
	
	/**
	 * Static and shared by every stream. Nothing in this class removes entries, and getStream
	 * scans it linearly.
	 */
	private static HashMap<StcStream, StcPort> stream2port = new HashMap<StcStream, StcPort>();
	
	private StcEthernetII  mac;
	private ArrayList<StcPacketHeader> mplss;
	private StcEthernetII  eomplsMac;
	private StcPppoe  	   pppoe;
	private StcIPv4        ipv4;
	private StcIPv6        ipv6;
	private StcPacketHeader   l4Header;
	private StcPacketHeader   l5Header;
	
	private StcObject 		loadProfile = null;

	private StcPort port;
	private StcManualScheduling.StcManualSchedulingEntry    manualScheduling;
	
	public StcStream(StcPort port) throws TrafficException 
	{
		super("StreamBlock", port);
		this.port = port;
		stream2port.put(this, port);
		getProperties();
		// A newly created block starts with an Ethernet II header and an IPv4 header, which
		// removeIpHeader can later drop.
		setMac(new StcEthernetII(this, false, 0));
		setIpv4(new StcIPv4(this));
		// The load profile is not created here. It wraps the existing object whose handle the
		// block reports in AffiliationStreamBlockLoadProfile.
		loadProfile = new StcObject("StreamBlockLoadProfile", this, getProperty("AffiliationStreamBlockLoadProfile"));
	}

	/**
	 * This constructor leaves the headers unset; the port and the load profile are taken as in
	 * the constructor above.
	 */
	public StcStream(StcPort port, String handle) throws TrafficException
	{
		super("StreamBlock", port, handle);
		this.port = port;
		stream2port.put(this, port);
		loadProfile = new StcObject("StreamBlockLoadProfile", this, getProperty("AffiliationStreamBlockLoadProfile"));
	}
	
	public StcManualScheduling.StcManualSchedulingEntry getManualScheduling() throws TrafficException
	{
		if(manualScheduling == null)
		{
			// The entry is added to the port generator's manual scheduling once and cached, so
			// later calls return the same entry.
			manualScheduling = port.getGenerator().getManualSchedualing().addEntry(this);			
		}
		return manualScheduling;
	}
	
	public void removeIpHeader() throws TrafficException
	{
		// Only the IPv4 header is removed. Clearing the field makes a second call do nothing.
		if(ipv4 != null)
		{
			ipv4.deleteFromChassis();
			ipv4 = null;
		}
	}

	/**
	 * In case of an imix the frame size is set in {@link #configImix(StcObject)}
	 */
	public void configFrameSize(PacketStream.EnumStreamSize mode,
								int size,
								int min,
								int max,
								int step) throws TrafficException
	{
	   HashMap<String, Object> properties = new HashMap<String, Object>();
	   // The mode is looked up by value(), e.g. STREAM_SIZE_RANDOM_WEIGHTED_PAIR maps to "imix".
	   properties.put("frameLengthMode", FrameSizehMode.get(mode.value()));
	   // AUTO goes to the default branch and throws. For imix the sizes come from configImix.
	   switch(mode)
	   {
		   case STREAM_SIZE_FIXED:
			   properties.put("fixedFrameLength", size);
			   break;
		   case STREAM_SIZE_INCR:
		   case STREAM_SIZE_DECR:
			   properties.put("stepFrameLength",  step);
			   properties.put("minFrameLength",   min);
			   properties.put("maxFrameLength",   max);
			   break;
		   case STREAM_SIZE_RANDOM_UNIFORM:
			   properties.put("minFrameLength",   min);
			   properties.put("maxFrameLength",   max);
			   break;
		   // Only frameLengthMode is sent; the sizes come from the distribution linked by
		   // configImix.
		   case STREAM_SIZE_RANDOM_WEIGHTED_PAIR:
			   break;
		   default:
			   throw new TrafficException("EnumStreamSize " + mode +" is not supported.");		 
	   }
	   configProperties(properties);
	}
	
	public void configImix(StcObject imix) throws TrafficException
	{
		// Links the block to a frame length distribution object through that object's handle.
		configProperty("AffiliationFrameLengthDistribution", imix.getHandler());
	}

	public void configLoad(int units, double load) throws TrafficException
	{
		HashMap<String,Object> properties = new HashMap<String, Object>();
		// The unit code is translated by StcGenerator.StcRateUnit. Both values go to the load
		// profile, not to the block.
		properties.put("LoadUnit", StcGenerator.StcRateUnit.get(units));
		properties.put("Load",     load);
		loadProfile.configProperties(properties);
	}
	
	/**
	 * 
	 * @param mode {@link PacketStream.EnumStreamRate} value
	 * @throws TrafficException
	 * @throws NumberFormatException
	 */
	public double readActualLoad(int mode) throws NumberFormatException, TrafficException
	{
		// The mode selects which block property is read, e.g. STREAM_RATE_BPS reads "BpsLoad". A
		// non-numeric value throws NumberFormatException.
		return Double.parseDouble(getProperty(StcActualLoad.get(mode)));
	}

	public void configSettings(int priority, long burstSize, int startDelay) throws TrafficException
	{
		HashMap<String,Object> properties = new HashMap<String, Object>();
		properties.put("priority",   priority);
		properties.put("burstSize",  burstSize);
		properties.put("StartDelay", startDelay);
		// Priority, burst size and start delay are load-profile properties, so they are set there
		// rather than on the block.
		loadProfile.configProperties(properties);
	}

	/**
	 * Adds this stream as an entry to the manual scheduling of its port's generator.
	 * @throws TrafficException
	 */
	public void configManualSchedule() throws TrafficException
	{
		// Unlike getManualScheduling, the added entry is not cached, so each call adds another
		// entry.
		stream2port.get(this).getGenerator().getManualSchedualing().addEntry(this);
	}
	
	public void configPacket(int type, int pattern) throws TrafficException
	{
		HashMap<String,Object> properties = new HashMap<String, Object>();
		properties.put("fillType", PayloadFillType.get(type));
		// The pattern is sent in hexadecimal with a 0x prefix, e.g. 255 becomes "0xff".
		properties.put("constantFillPattern", "0x" + Integer.toString(pattern, 16));
		configProperties(properties);
	}
	
	private StcResults  streamTxStats = null;
	private StcResults  streamRxStats = null;
	private TreeMap<Integer, StcResults> subStreamTxStats;
	private TreeMap<Integer, StcResults> subStreamRxStats;
	private int				currentSubStreamResultsIndex;
	
	@Override
	public void readResults() throws TrafficException
	{
		// Results are read only in the READY state; otherwise the stats fields keep their earlier
		// values, which may be null.
		if(getProperty("State").equalsIgnoreCase("READY"))
		{
			streamTxStats = new StcResults("TxStreamBlockResults", this, getChild("TxStreamBlockResults"));
			streamRxStats = new StcResults("RxStreamBlockResults", this, getChild("RxStreamBlockResults"));
			streamTxStats.readResults();
			streamRxStats.readResults();
		}
	}
	
	public TreeMap<Integer, StcResults> readSubStreamTxResults() throws TrafficException //StreamId
	{
		subStreamTxStats = new TreeMap<Integer, StcResults>();
		try{
			// The handles of the TxStreamResults children are sorted with Tcl lsort -dictionary
			// and split on single spaces.
			String [] txStreamResults = handelShellCommand(new ShellCommand("lsort -dictionary {" + getChild("TxStreamResults") + "}")).split(" ", 0);
			for(String txStreamResult : txStreamResults)
			{
				StcResults subStreamResult = new StcResults("TxStreamResults", this, txStreamResult);
				subStreamResult.readResults();
				// Keyed by the numeric StreamId. A non-numeric id throws NumberFormatException,
				// which is not caught.
				subStreamTxStats.put(Integer.parseInt(subStreamResult.getResult("StreamId")), subStreamResult);
			}
		}catch (TrafficException e)
		{
			// no results raise an exception; the results read so far are returned
		}
		return subStreamTxStats;
	}

	public void newSubStreamRxResults() throws TrafficException
	{
		// Replaces any earlier map. This must run before putSubStreamRxResults, or that call
		// throws NullPointerException.
		subStreamRxStats = new TreeMap<Integer, StcResults>();		
	}
	
	public void putSubStreamRxResults(int subStreamId, StcResults results) throws TrafficException
	{
		subStreamRxStats.put(subStreamId, results);		
	}
	
	public void setCurrentSubStreamResultsIndex(int currentSubStreamResultsIndex)
	{
		// Keeps the upper 16 bits of the lowest Tx StreamId and adds the given index, e.g. first
		// key 0x00020005 with index 3 gives 0x00020003. The Tx map must be read and non-empty.
		this.currentSubStreamResultsIndex = (subStreamTxStats.firstKey() & 0xffff0000) + currentSubStreamResultsIndex;
	}
	
	public ArrayList<Integer> getSubStreamImdexes() throws TrafficException
	{
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for(Integer id : subStreamTxStats.keySet())
		{
			// Keeps only the lower 16 bits, e.g. 0x00020003 gives 3, which
			// setCurrentSubStreamResultsIndex turns back into a full id.
			indexes.add(id&0x0000ffff);
		}
		return indexes;
	}
	
	public StcResults getCurrentSubStreamTxResults() 
	{
		// Returns null when no sub-stream has the current id.
		return subStreamTxStats.get(currentSubStreamResultsIndex);		
	}

	public StcResults getCurrentSubStreamRxResults() 
	{
		return subStreamRxStats.get(currentSubStreamResultsIndex);		
	}
	
	public StcPacketHeader setMpls(int index, int label, int priority, int ttl) throws TrafficException
	{
		if(mplss == null)
		{
			mplss = new ArrayList<StcPacketHeader>();
		}
		StcPacketHeader mpls = null;
		// An existing index is overwritten, the next free index appends, and anything larger
		// throws. With two labels, indexes 0 and 1 overwrite, 2 appends and 3 throws.
		if(index < mplss.size()) // overriding MPLS
		{
			mpls = mplss.get(index);

		}else if(index == mplss.size()) // new MPLS
		{
			mpls = new StcPacketHeader("mpls:Mpls", this,true, index);
			mplss.add(mpls);
		}else
		{
			throw new TrafficException("Invalid MPLS index. Index = " + index + ", Total MPLSs = " + mplss.size());
		}
		HashMap<String,Object> properties = new HashMap<String, Object>();
		properties.put("label",    label);
		// The priority is sent as a binary string, e.g. 5 becomes "101".
		properties.put("exp", 	Integer.toString(priority, 2));
		properties.put("ttl",      ttl);
		mpls.configProperties(properties);
		return mpls;
	}

	public void setMplsBottom() throws TrafficException
	{
		// Every label but the last gets sBit 0, and the last gets 1. At least one label must have
		// been set, or this throws.
		for(int m=0 ; m<mplss.size()-1 ; m++)
		{
			mplss.get(m).configProperty("sBit", "0");
		}
		mplss.get(mplss.size()-1).configProperty("sBit", "1");
	}
	
	public void sessionControl(PacketStream.PacketStreamControl command) throws TrafficException
	{
		// The command name comes from StcStreamBlockSessionControl, and the block's own handle is
		// the only list entry.
		handelShellCommand((new SpirentPerformCommand(StcStreamBlockSessionControl.get(command),
										   "-StreamBlockList", getHandler())));
	}

	public StcPort getPort()
	{
		return stream2port.get(this);
	}

	public static StcStream getStream(String streamHandle)
	{
		// Returns the first stream whose handle matches, or null if none does.
		for(StcStream stcStream : stream2port.keySet())
		{
			if(stcStream.getHandle().equals(streamHandle))
			{
				return stcStream;
			}
		}
		return null;
	}
	
	public StcEthernetII getMac() {
		return mac;
	}

	public void setMac(StcEthernetII mac) {
		this.mac = mac;
	}

	public StcIPv4 getIpv4() {
		return ipv4;
	}

	public void setIpv4(StcIPv4 ipv4) {
		this.ipv4 = ipv4;
	}

	public StcIPv6 getIpv6() {
		return ipv6;
	}

	public void setIpv6(StcIPv6 ipv6) {
		this.ipv6 = ipv6;
	}

	public StcPppoe getPppoe() {
		return pppoe;
	}

	public void setPppoe(StcPppoe pppoe) {
		this.pppoe = pppoe;
	}
	
	public StcPacketHeader getL4Header() {
		return l4Header;
	}
	
	public void setL4Header(StcPacketHeader l4Header) {
		this.l4Header = l4Header;
	}																						

	public StcPacketHeader getL5Header() {
		return l5Header;
	}

	public void setL5Header(StcPacketHeader l5Header) {
		this.l5Header = l5Header;
	}

	public StcEthernetII getEomplsMac() throws TrafficException 
	{
		if(eomplsMac == null)
		{
			// The EoMPLS inner MAC is created on first request through the one-argument
			// StcEthernetII constructor and reused afterwards.
			eomplsMac = new StcEthernetII(this);
		}
		return eomplsMac;
	}
	
	public StcResults getStreamTxStats() {
		return streamTxStats;
	}

	public StcResults getStreamRxStats() {
		return streamRxStats;
	}
}
