package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcIPv4 extends StcPacketHeader {

	/**
	 * Sub-field headers are looked up or created on first use and then cached. tos sits under
	 * tosDiffserv, while flags sits directly under this header.
	 */
	private StcPacketHeader tosDscp = null;
	private StcPacketHeader tos = null;
	private StcPacketHeader dscp = null;
	private StcPacketHeader flags = null;

	/**
	 * Create new IPv4 header Object
	 * 
	 * @param parent
	 * @throws TrafficException
	 */
	public StcIPv4(StcObject parent) throws TrafficException {
		// The one-argument form attaches to an existing IPv4 header rather than creating one.
		this(parent, false);
	}

	public StcIPv4(StcObject parent, boolean create) throws TrafficException {
		super("Ipv4:ipv4", parent, create);
	}

	/**
	 * Configure Destination and Source addresses in the IPv4 header
	 * 
	 * @param da
	 * @param sa
	 * @throws TrafficException
	 */
	public void configDaSA(String da, String sa) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("destAddr", da);
		properties.put("sourceAddr", sa);
		configProperties(properties);
	}

	/**
	 * Configure the IPv4 TOS header field
	 * 
	 * @param precedence
	 * @param d
	 * @param t
	 * @param r
	 * @param m
	 * @param reserved
	 * @throws TrafficException
	 */
	public void configTos(int precedence, boolean d, boolean t, boolean r, boolean m, boolean reserved)
			throws TrafficException {
		// Creating tos also creates or attaches its tosDiffserv parent on first use.
		if (tos == null) {
			tos = getIpv4Field("tos", getTosDscp());
		}
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("precedence", precedence);
		properties.put("dBit", bool2bitstring(d));
		properties.put("tBit", bool2bitstring(t));
		properties.put("rBit", bool2bitstring(r));
		properties.put("mBit", bool2bitstring(m));
		properties.put("reserved", bool2bitstring(reserved));
		// reset the handle of the tos parent before configuring the tos field
		tosDscp.resetHandle();
		tos.configProperties(properties);
	}

	/**
	 * Configure the DF, MF and fragment offset field in the IPv4 header
	 * 
	 * @param df
	 * @param mf
	 * @param offset
	 * @throws TrafficException
	 */
	public void configFragment(boolean df, boolean mf, int offset) throws TrafficException {
		if (flags == null) {
			flags = getIpv4Field("flags", this);
		}
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("dfBit", bool2bitstring(df));
		properties.put("mfBit", bool2bitstring(mf));
		flags.configProperties(properties);
		// The fragment offset belongs to the IPv4 header itself, not to the flags object, so it is
		// set separately.
		configProperty("fragOffset", offset);
	}

	/**
	 * Configure basic IPv4 header fields like: Identifier, Total Length and TTL
	 * 
	 * @param identification
	 * @param length
	 *            (-1 = total length is not configured)
	 * @param ttl
	 * @throws TrafficException
	 */
	public void configFields(int identification, int length, int ttl) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("identification", identification);
		// Only -1 leaves totalLength unset. Any other value, including 0, is sent.
		if (length != -1) {
			properties.put("totalLength", length);
		}
		properties.put("ttl", ttl);
		configProperties(properties);
	}

	private StcPacketHeader getTosDscp() throws TrafficException {
		if (tosDscp == null) {
			tosDscp = getIpv4Field("tosDiffserv", this);
		}
		return tosDscp;
	}

	/**
	 * Attach to an existing field object first. If that throws, create a new one under the same
	 * parent.
	 */
	private StcPacketHeader getIpv4Field(String object, StcPacketHeader parent) throws TrafficException {
		try {
			return new StcPacketHeader(object, parent, false);
		} catch (TrafficException e) {
			return new StcPacketHeader(object, parent);
		}
	}
}
