/*
 * Holds the counters of one chassis results object in a Tcl array. readResults copies the object's
 * properties into the array, and getResult reads one counter back from it, so readResults must run
 * first.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.traffic.TrafficException;

public class StcResults extends StcObject{

	/**
	 * Field initializers run after the super constructor returns, so getVariableName is called on
	 * an already constructed StcObject.
	 */
	private String resArr = "array_" + getVariableName();

	public StcResults(String object, StcObject parent, boolean create) throws TrafficException
	{
		super(object, parent, create);
	}

	public StcResults(String object, StcObject parent) throws TrafficException
	{
		this(object, parent, true);
	}

	public StcResults(String object, StcObject parent, String handle) throws TrafficException
	{
		super(object, parent, handle);
	}
	
	@Override
	public void readResults() throws TrafficException
	{
		TclShellUtils.getArray(getShell(), resArr, getProperties());
	}
	
	@Override
	public String getResult(String counter) throws TrafficException
	{
		// Array keys carry a leading dash, so asking for "FrameCount" looks up "-FrameCount".
		return TclShellUtils.getArrayVal(getShell(), resArr, "-" + counter);
	}
}
