/*
 * Adds a PPPoE session header to a stream's packet and sets its version, type, code and session id
 * fields in one property call.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcPppoe extends StcPacketHeader {

	public StcPppoe(StcStream stream) throws TrafficException {
		super("pppoe:PPPoESession", stream);
	}

	public void configPPP() throws TrafficException {
		// Adds a ppp:PPP header object to the same stream. The object is not kept, so it cannot be
		// configured later through this class.
		new StcObject("ppp:PPP", getStream());
	}

	public void config(int version, int type, int code, int sessionId) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("version", version);
		properties.put("type", type);
		properties.put("code", code);
		properties.put("sessionId", sessionId);
		configProperties(properties);
	}

}
