/*
 * Maintenance association created at project level. Each configRemote call adds another remote end
 * point child with the given ID and MAC.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcEoamMA extends StcObject {

	public StcEoamMA() throws TrafficException {
		super("EoamMegConfig", StcProjectEmulations.getProject());
	}

	public void configRemote(int epId, String mac) throws TrafficException {
		StcObject remoteEndPoint = new StcObject("EoamRemoteMegEndPointConfig", this);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("RemoteMegEndPointId", epId);
		properties.put("RemoteMacAddr", mac);
		remoteEndPoint.configProperties(properties);
	}

}
