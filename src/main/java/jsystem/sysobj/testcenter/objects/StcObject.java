/*
 * Wraps an object driven through a shared Tcl shell, passing the type name, the parent and either
 * a create flag or an existing handle up to SpirentObject. Commands go out through
 * handelShellCommand. subscribe sends a SUBSCRIBE under the current project and wraps the returned
 * handle as a new ResultDataSet object. The result getters delegate to the results field, which
 * starts as null and must be assigned before they are used. A static name-to-object map is shared
 * by every instance and is scanned by getObjectByHandle.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.scripting.tcl.TclShell;
import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.spirent.objects.SpirentObject;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.phy.PhyInterface;

public class StcObject extends SpirentObject{
	

	/**
	 * Holds the statistics reader that readResults, getResults, getResult and getCounter use;
	 * nothing in this class assigns it.
	 */
	protected StcResults results = null;

	public StcObject(){
		super();
	}
	/**
	 * Static, so one map is shared by all ports and objects in the process; getObjectByHandle
	 * searches its values.
	 */
	protected static HashMap<String,PhyInterface> name2object = new HashMap<String,PhyInterface>();
	
	public StcObject(String object, StcObject parent) throws TrafficException {
		super(object,parent);
	}
	
	public StcObject(String object, StcObject parent, boolean create) throws TrafficException {
		super(object, parent, create);
	}
	
	public StcObject(String object, StcObject parent, String handle) throws TrafficException {
		super(object, parent, handle);
	}
	
		

	public static TclShell getShell() {
		return shell;
	}
	
	public static void setShell(TclShell shell) {
		StcObject.shell = shell;
	}
	
	public void setParent(StcObject parent) {
		this.parent = parent;
	}
	
	public void readResults() throws TrafficException {
		results.readResults();
	}
	
	public StcResults getResults() {
		return results;
	}
	
	public String getResult(String stat) throws TrafficException {
		return results.getResult(stat);
	}
	
	public double getCounter(String stat) throws TrafficException {
		// The result text is parsed as a double, so a non-numeric value such as "N/A" throws
		// NumberFormatException.
		return Double.parseDouble(getResult(stat));
	}
	
	public StcObject subscribe(String configType,String resultType) throws TrafficException{
		return subscribe(this, configType,resultType);
	}
	
	/**
	 * resultParent selects the object whose results are collected, while the subscription itself
	 * is always parented to the project.
	 */
	public StcObject subscribe(StcObject resultParent,String configType,String resultType) throws TrafficException{
		SpirentShellCommand cmd = new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.SUBSCRIBE,
											new Object[]{"-parent",StcProject.getProject().getHandler(),
														 "-resultParent",resultParent.getHandler(),
														 "-configType",configType,
														 "-resultType",resultType});
		this.handelShellCommand(cmd,"");
		// The shell's return value is the handle of the new data set, so the wrapper is built
		// around it instead of creating a new object; its parent is the project, not this object.
		return new StcObject("ResultDataSet",StcProject.getProject(),cmd.getReturnValue());
	}
	
	/**
	 * Appends each element's text followed by a space, e.g. {1, 2} gives "1 2 " with a trailing
	 * space; a null element throws NullPointerException.
	 */
	protected static String buildModifierList(Object[] array) {
		StringBuffer sb = new StringBuffer();
		for (Object element : array) {
			sb.append(element.toString() + " ");
		}
		return sb.toString();
	}
	
	
	protected String buildHandlesList(StcObject... objects) throws TrafficException {
		StringBuffer sb = new StringBuffer();
		for (StcObject stcObject : objects) {
			sb.append(stcObject.getHandler() + " ");
		} 
		return sb.toString();
	}
	
	/**
	 * This is a case-sensitive substring test on the handle, so any handle containing the given
	 * text matches.
	 */
	protected boolean isInstanceOfStcObject(String object) {
		return (getHandle().contains(object));
	}
	
	protected static String bool2bitstring(boolean bool) {
		return (bool == true) ? "1" : "0";
	}
	
	public StcObject getParent()
	{
		return (StcObject)parent;
	}
	
	public PhyInterface getObjectByHandle(String handle) throws TrafficException
	{
		for(PhyInterface object : name2object.values())
		{
			// Compares the Tcl variable value behind each registered object's handler with the
			// given handle; the first match is returned, and null if none matches.
			if(TclShellUtils.getVar(shell, object.getHandler()).equals(handle))
				return object;
		}
		return null;
	}
	public static HashMap<String, PhyInterface> getName2object() {
		return name2object;
	}
	
	

}
