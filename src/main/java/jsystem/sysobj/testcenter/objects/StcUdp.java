/*
 * Configures a stream's UDP header. configPorts sends both ports in one call, and configFields
 * writes length and checksum only when overriding them.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcUdp extends StcPacketHeader{

	public StcUdp(StcObject stream) throws TrafficException 
	{
		super("udp:Udp", stream);
	}
	
	public void configPorts(int dp, int sp) throws TrafficException
	{
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("destPort",   dp);
		properties.put("sourcePort", sp);
		configProperties(properties);
	}
	
	public void configFields(boolean validLength,
							 int length,
							 boolean validChecksum,
							 int checksum) throws TrafficException
	{
		// A length is written only when validLength is false; with true, the length argument is
		// ignored and the header keeps its current length value. The checksum below works the same
		// way.
		if(!validLength)
		{
			configProperty("length",   length);
		}
		if(!validChecksum)
		{
			configProperty("checksum", checksum);
		}
	}
}
