/*
 * Represents one header inside a stream and records its position id among the stream's children of
 * the same type. Before any configuration or deletion, resetHandle re-reads that child list and
 * points this object's Tcl variable at the child at position id. The header is therefore located
 * by index each time rather than by a stored handle. Field modifiers are kept in a local map keyed
 * by field name.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.traffic.TrafficException;

public class StcPacketHeader extends StcObject {
	
	private StcObject stream;
	private HashMap<String,StcModifier> modifiers = new HashMap<String,StcModifier>();
	protected int id;

	public StcPacketHeader(String object, StcObject stream) throws TrafficException{
		this(object,stream,true);
	}
	
	public StcPacketHeader(String object, StcObject stream, boolean create)  throws TrafficException{
		// Defaults id to 0, meaning the first child of this header type under the stream.
		this(object,stream,create,0);
	}
	
	public StcPacketHeader(String object, StcObject stream, boolean create, int id)  throws TrafficException{
		super(object,stream,create);
		this.stream = stream;
		this.id = id;
	}
	
	public StcPacketHeader(String object, StcObject stream, String handle)  throws TrafficException{
		super(object,stream,handle);
		this.stream = stream;
		// id is the handle's index in the stream's child list, or -1 when the handle is not in it.
		this.id = stream.getChildren(object, false).indexOf(handle);
	}
	
	public void resetHandle() throws TrafficException {
		// For example, with id 1 the Tcl variable is set to the second child of this type that the
		// stream currently reports.
		this.handelShellCommand(new ShellCommand("set " + getVariableName() + " " +
				getStream().getChildren(this.object, false).get(id)));
	}
	
	@Override
	public void configProperty(String property, String value)
			throws TrafficException {
		resetHandle();
		super.configProperty(property, value);
	}

	@Override
	public void configProperties(HashMap<String, Object> properties)
			throws TrafficException {
		resetHandle();
		super.configProperties(properties);
	}

	@Override
	public void deleteFromChassis() throws TrafficException {
		resetHandle();
		super.deleteFromChassis();
	}

	public void setModifier(String field, StcModifier mod) {
		modifiers.put(field, mod);
	}
	
	public StcModifier getModifier(String field) {
		return modifiers.get(field);
	}
	
	public StcObject getStream() {
		return stream;
	}
	
	public void setStream(StcObject stream) {
		this.stream = stream;
	}

}
