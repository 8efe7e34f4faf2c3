package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

/**
 * IPv6 header. Only the destination and source addresses are configurable here.
 */
public class StcIPv6 extends StcPacketHeader {

	/**
	 * @param parent
	 * @throws TrafficException
	 */
	public StcIPv6(StcObject parent) throws TrafficException {
		super("ipv6:IPv6", parent);
	}

	/**
	 * Configure Destination and Source addresses in the IPv6 header
	 * 
	 * @param da
	 * @param sa
	 * @throws TrafficException
	 */
	public void configDaSA(String da, String sa) throws TrafficException {
		// Both addresses are sent to STC in a single configProperties call.
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("destAddr", da);
		properties.put("sourceAddr", sa);
		configProperties(properties);
	}
}
