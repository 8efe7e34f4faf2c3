package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.ConversionTable;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.phy.PhyInterface;

/**
 * Multicast group
 */
public class StcMcastGroup  extends StcObject implements PhyInterface {
    
    /**
     * IPv4 network block
     */
    private StcObject ipv4NetworkBlock;
    
    /**
     * IPTV channel block
     */
    private StcObject iptvChannelBlock;
    
    /**
     * IPv4 network block for IPTV channel source
     */
    private StcObject ipv4NetworkBlockSource;
    
    /**
     * IGMP filter mode conversion table
     */
    private static final ConversionTable StcIgmpFilterMode =
	    new ConversionTable();
    
    static {
	// Keyed by Boolean: true gives Include and false gives Exclude.
	StcIgmpFilterMode.put(Boolean.FALSE, "Exclude");
	StcIgmpFilterMode.put(Boolean.TRUE, "Include");
    }
    
    /**
     * Multicast group constructor
     * 
     * @throws TrafficException Unable to create multicast group
     */
    public StcMcastGroup() throws TrafficException {
	super("Ipv4Group", StcProjectEmulations.getProject());
	// The channel block and its source block start empty. They are created by the configure calls
	// or attached through the setters.
	iptvChannelBlock = null;
	ipv4NetworkBlockSource = null;
	// Both constructors attach a network block, so getIpv4NetworkBlock never returns null.
	ipv4NetworkBlock = new StcObject("Ipv4NetworkBlock", this, false);
    }
    
    /**
     * Multicast group constructor
     * 
     * @param handle The multicast group handle
     * @throws TrafficException Unable to create multicast group
     */
    public StcMcastGroup(String handle) throws TrafficException {
	super("Ipv4Group", StcProjectEmulations.getProject(), handle);
	iptvChannelBlock = null;
	ipv4NetworkBlockSource = null;
	ipv4NetworkBlock = new StcObject("Ipv4NetworkBlock", this, false);
    }
    
    /**
     * Configure IPv4 network block
     * 
     * @param startIp
     *                Start IP
     * @param prefixLength
     *                Prefix length
     * @param networkCount
     *                Network count
     * @param increment
     *                Address increment
     * @throws TrafficException
     *                 Unable to configure IPv4 network block
     */
    public void configIpv4NetworkBlock(String startIp, int prefixLength,
	    int networkCount, int increment) throws TrafficException {

	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("StartIpList", startIp);
	properties.put("PrefixLength", prefixLength);
	properties.put("NetworkCount", networkCount);
	properties.put("AddrIncrement", increment);
	
	ipv4NetworkBlock.configProperties(properties);
    }

    /**
     * Configure IPTV channel block
     * 
     * @param name
     *                Channel name
     * @param start
     *                Channel start number
     * @param include
     *                Include filter mode (otherwise exclude)
     * @throws TrafficException
     *                 Unable to create IPTV channel block
     */
    public void configIptvChannelBlock(String name, int start,
	    boolean include) throws TrafficException {
	
	// Created once under the project, not under this group, and reused by later calls.
	if (null == iptvChannelBlock) {
	    iptvChannelBlock = new StcObject("IptvChannelBlock",
		    StcProjectEmulations.getProject());
	}
	
	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("ChannelName", name);
	properties.put("ChannelStart", start);
	properties.put("FilterMode", StcIgmpFilterMode
		.get(include));
	// Links the channel block back to this multicast group.
	properties.put("MulticastParam-targets", getHandler());

	iptvChannelBlock.configProperties(properties);
    }

    /**
     * Configure IPTV channel block subscribed source with the device
     * 
     * @param device
     *                The device
     * @throws TrafficException
     *                 Unable to configure IPTV channel block subscribed source
     */
    public void configIptvChannelSubscribedSource(StcDevice device)
	    throws TrafficException {

	// Requires configIptvChannelBlock or setIptvChannelBlock first, since the channel block is
	// null before that.
	HashMap<String, Object> properties = new HashMap<String, Object>();
	// Subscribed sources: the device given here supplies the channel traffic.
	properties.put("UserDefinedSources", false);
	properties.put("TrafficSources-targets", device.getHandler());

	iptvChannelBlock.configProperties(properties);
    }
    
    /**
     * Configure IPTV channel block user defined source
     * 
     * @param startIp
     *                Start IP
     * @param prefixLength
     *                Prefix length
     * @param networkCount
     *                Network count
     * @param increment
     *                Address increment
     * @throws TrafficException
     *                 Unable to create IPTV channel block user defined
     *                 source
     */
    public void configIptvChannelUserDefinedSource(String startIp,
	    int prefixLength, int networkCount, int increment)
	    throws TrafficException {

	// Has the same precondition as the subscribed source: the channel block must exist. The flag
	// is set before the source block is created or changed.
	iptvChannelBlock.configProperty("UserDefinedSources", true);

	if (null == ipv4NetworkBlockSource) {
	    // The source block is a child of the channel block. It is created once and reused by later
	    // calls.
	    ipv4NetworkBlockSource = new StcObject("Ipv4NetworkBlock",
		    iptvChannelBlock);
	}

	HashMap<String, Object> properties = new HashMap<String, Object>();
	properties.put("StartIpList", startIp);
	properties.put("PrefixLength", prefixLength);
	properties.put("NetworkCount", networkCount);
	properties.put("AddrIncrement", increment);

	ipv4NetworkBlockSource.configProperties(properties);
    }

    /**
     * Get the IPv4 network block
     * 
     * @return IPv4 network block
     */
    public StcObject getIpv4NetworkBlock() {
        return ipv4NetworkBlock;
    }

    /**
     * Get the IPTV channel block
     * 
     * @return IPTV channel block
     */
    public StcObject getIptvChannelBlock() {
        // null until configIptvChannelBlock or setIptvChannelBlock has run.
        return iptvChannelBlock;
    }

    /**
     * Set the IPTV channel block
     * 
     * @param iptvChannelBlock
     * IPTV channel block
     */
    public void setIptvChannelBlock(StcObject iptvChannelBlock) {
	this.iptvChannelBlock = iptvChannelBlock;
    }

    /**
     * Set the IPv4 network block for the IPTV channel source
     * 
     * @param ipv4NetworkBlockSource
     *                IPv4 network block
     */
    public void setIpv4NetworkBlockSource(StcObject ipv4NetworkBlockSource) {
        this.ipv4NetworkBlockSource = ipv4NetworkBlockSource;
    }
}
