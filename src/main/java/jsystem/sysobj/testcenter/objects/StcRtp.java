/*
 * Configures the RTP header of a stream block. configFields sends all fixed fields in one
 * configProperties call, with the three flags converted by bool2bitstring. configCsrcs adds one
 * CSRC object per entry and then writes csrcCount.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcRtp extends StcPacketHeader{

	public StcRtp(StcObject stream) throws TrafficException
	{
		super("rtp:RtpHeader", stream);
	}

	public void configFields(boolean padding,
							boolean extension,
							boolean marker,
							int payloadType,
							int sequenceNumber,
							String timestamp,
							String ssrc) throws TrafficException
	{
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("padding",         bool2bitstring(padding));
		properties.put("extension",       bool2bitstring(extension));
		properties.put("marker",          bool2bitstring(marker));
		properties.put("payloadType",     payloadType);
		properties.put("sequenceNumber",  sequenceNumber);
		properties.put("timestamp",       timestamp);
		properties.put("ssrc",            ssrc);
		configProperties(properties);
	}
	
	/**
	 * Configure CSRCs
	 * @param csrcs null for no CSRCs.
	 * @throws TrafficException
	 */
	public void configCsrcs(String [] csrcs) throws TrafficException
	{
		int csrcCount = 0;
		if(csrcs != null)
		{
			csrcCount = csrcs.length;
			for(String csrc : csrcs)
			{
				// Each CSRC value gets its own "csrc" container under this header, with a "CSRC"
				// object inside it that holds the value.
				StcObject csrcObject = new StcObject("CSRC", new StcObject("csrc", this));
				csrcObject.configProperty("csrc", csrc);
			}
		}
		// Written even when csrcs is null, so null gives 0 and an array of three values gives 3.
		configProperty("csrcCount", csrcCount);
	}
	
	
}
