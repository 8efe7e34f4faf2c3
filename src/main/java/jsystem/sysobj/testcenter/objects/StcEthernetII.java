package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * This Ethernet II header class, represents both Ethernet II packet header and
 * an other headers types defined as StcEthernetII in a new StcStream or
 * StcEncapsulatedStream.
 */
public class StcEthernetII extends StcPacketHeader {
	/**
	 * Vlans container for this header. It is set up on the first configVlan call and stays null
	 * until then.
	 */
	StcPacketHeader vlans = null;
	/**
	 * VLAN headers in the order they were added. A list position equals the index passed to
	 * configVlan and getVlan.
	 */
	ArrayList<StcPacketHeader> vlan = null;

	/**
	 * Create new Eth_II header
	 * 
	 * @param parent
	 * @throws TrafficException
	 */
	public StcEthernetII(StcObject parent) throws TrafficException {
		this(parent, true, 1);
	}

	public StcEthernetII(StcObject parent, boolean create, int srcId) throws TrafficException {
		super("ethernet:EthernetII", parent, create, srcId);
	}

	/**
	 * Configure DA and SA for this Eth_II header
	 * 
	 * @param da
	 * @param sa
	 * @throws TrafficException
	 */
	public void configDaSa(String da, String sa) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("dstMac", da);
		properties.put("srcMac", sa);
		configProperties(properties);
	}

	/**
	 * This function configures and set VLANs to this EthernetII header
	 * 
	 * @param index
	 * @param pri
	 * @param cfi
	 * @param vid
	 * @param type
	 * @throws TrafficException
	 */
	public void configVlan(int index, int pri, boolean cfi, int vid, int type) throws TrafficException {
		// On the first call, try to attach to an existing Vlans object, and create one if that
		// fails. The list starts empty even when an existing container is found.
		if (vlans == null) {
			try {
				vlans = new StcPacketHeader("Vlans", this, false);
			} catch (TrafficException e) {
				vlans = new StcPacketHeader("Vlans", this);
			}
			vlan = new ArrayList<StcPacketHeader>();
		} else {
			resetHandle();
			vlans.resetHandle();
		}
		StcPacketHeader v = null;
		// An index may name an existing VLAN or be exactly one past the end, which appends. With 2
		// VLANs, index 2 adds a third and index 3 throws.
		if (index < vlan.size()) {
			v = vlan.get(index);
		} else if (index == vlan.size()) {
			v = new StcPacketHeader("Vlan", vlans, true, index);
			vlan.add(v);
		} else {
			throw new TrafficException("Invalid VLAN index. Index = " + index + ", Total VLANs = " + vlan.size());
		}
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// Priority goes as a binary string and type as a hex string without leading zeros: pri 5
		// gives "101" and type 0x8100 gives "8100".
		properties.put("pri", Integer.toString(pri, 2));
		properties.put("cfi", bool2bitstring(cfi));
		properties.put("id", vid);
		properties.put("type", Integer.toString(type, 16));
		v.configProperties(properties);
	}

	/**
	 * Return the {@link StcPacketHeader} of the VLAN in the specified index
	 * 
	 * @param index
	 * @return
	 */
	public StcPacketHeader getVlan(int index) {
		// Valid only for an index that configVlan has already filled.
		return vlan.get(index);
	}
}
