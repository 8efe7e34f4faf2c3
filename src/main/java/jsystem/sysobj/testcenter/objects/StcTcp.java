/*
 * Configures a stream's TCP header. Destination and source ports are sent as two separate property
 * updates, destination first.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.TrafficException;

public class StcTcp extends StcPacketHeader{

	public StcTcp(StcObject stream) throws TrafficException 
	{
		super("tcp:Tcp", stream);
	}
	
	public void configDestPortSrcPort(int dp, int sp) throws TrafficException
	{
		configProperty("destPort",   dp);
		configProperty("sourcePort", sp);
	}
}
