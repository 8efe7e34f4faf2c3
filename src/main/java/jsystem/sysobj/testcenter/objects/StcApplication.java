/*
 * Abstract base for applications that run on an StcDevice. Both constructors pass the device to
 * StcObject as the parent and keep it in device for subclasses. Subclasses must supply status,
 * session control, result reading and counter lookup.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.TrafficException;

public abstract class StcApplication extends StcObject {

	protected StcDevice device;

	public StcApplication(String application, StcDevice device) throws TrafficException {
		super(application, device);
		this.device = device;
	}

	public StcApplication(String object, StcDevice device, String handle) throws TrafficException {
		super(object, device, handle);
		this.device = device;
	}

	public abstract boolean status() throws TrafficException;

	public abstract void sessionControl(int action) throws TrafficException;

	@Override
	public abstract void readResults() throws TrafficException;

	public abstract double getCounter(int counterIndex) throws TrafficException;

}
