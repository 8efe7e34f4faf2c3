/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.spirent.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.scripting.tcl.TclShell;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand.SPIRENT_FUNCTION;
import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.phy.PhyInterface;

/**
 * A chassis object seen from Tcl: one global Tcl variable, named after its type, holds its
 * handle. Commands name the object through that variable ("$name"), so the shell substitutes the
 * current handle.
 */
public class SpirentObject implements PhyInterface {

	protected static TclShell shell;
	private static int counter = 0;

	/** The chassis type, for example "port" or "ethernet:EthernetII". */
	protected String object;
	protected SpirentObject parent;
	private String variableName;

	public SpirentObject() {
	}

	/**
	 * Creates a new object of the type under the parent (at the root when the parent is null).
	 */
	public SpirentObject(String object, SpirentObject parent) throws TrafficException {
		this(object, parent, true);
	}

	/**
	 * @param create false attaches to the parent's first existing child of the type, and fails
	 *            when it has none
	 */
	public SpirentObject(String object, SpirentObject parent, boolean create) throws TrafficException {
		init(object, parent);
		if (create) {
			Object[] under = (parent == null) ? new Object[0] : new Object[] { "-under", parent.getHandler() };
			setHandle("[" + new SpirentShellCommand(SPIRENT_FUNCTION.CREATE, object, under).getCommand() + "]");
		} else {
			ArrayList<String> children = parent.getChildren(object);
			if (children.isEmpty()) {
				throw new TrafficException("No " + object + " under " + parent.getHandle());
			}
			setHandle(children.get(0));
		}
	}

	/**
	 * Wraps an existing handle.
	 */
	public SpirentObject(String object, SpirentObject parent, String handle) throws TrafficException {
		init(object, parent);
		setHandle(handle);
	}

	private void init(String object, SpirentObject parent) {
		this.object = object;
		this.parent = parent;
		variableName = "stc_" + object.replaceAll("\\W", "_") + (++counter);
	}

	private void setHandle(String handle) throws TrafficException {
		handelShellCommand(new ShellCommand("set " + variableName + " " + handle));
	}

	public String getVariableName() {
		return variableName;
	}

	public String getVariable() {
		return "$" + variableName;
	}

	public String getHandler() {
		return getVariable();
	}

	/**
	 * @return the handle's value, for example "port1"; empty when the shell holds no such variable
	 *         (an object of an earlier session)
	 */
	public String getHandle() {
		try {
			return handelShellCommand(new ShellCommand("set " + variableName));
		} catch (TrafficException e) {
			return "";
		}
	}

	public void configProperty(String property, String value) throws TrafficException {
		handelShellCommand(new SpirentShellCommand(SPIRENT_FUNCTION.CONFIG, getHandler(), "-" + property, value));
	}

	public void configProperty(String property, Object value) throws TrafficException {
		configProperty(property, String.valueOf(value));
	}

	public void configProperties(HashMap<String, Object> properties) throws TrafficException {
		ArrayList<Object> args = new ArrayList<Object>();
		args.add(getHandler());
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			args.add("-" + property.getKey());
			args.add(String.valueOf(property.getValue()));
		}
		handelShellCommand(new SpirentShellCommand(SPIRENT_FUNCTION.CONFIG, args.toArray()));
	}

	public void configActive(boolean active) throws TrafficException {
		configProperty("Active", active);
	}

	public void configName(String name) throws TrafficException {
		configProperty("Name", name);
	}

	public String getName() throws TrafficException {
		return getProperty("Name");
	}

	/**
	 * @return the attribute's value, or null when the object has no such attribute
	 */
	public String getProperty(String property) throws TrafficException {
		try {
			return get("-" + property);
		} catch (TrafficException e) {
			return null;
		}
	}

	private String get(String attribute) throws TrafficException {
		return handelShellCommand(new SpirentShellCommand(SPIRENT_FUNCTION.GET, getHandler(), attribute));
	}

	/**
	 * @return every attribute as a flat "-name value" list
	 */
	public String getProperties() throws TrafficException {
		return handelShellCommand(new SpirentShellCommand(SPIRENT_FUNCTION.GET, getHandler()));
	}

	/**
	 * @return the handles of all children, separated by spaces
	 */
	public String getChildren() throws TrafficException {
		return get("-children");
	}

	/**
	 * @return the handles of the children of a type, separated by spaces
	 */
	public String getChild(String type) throws TrafficException {
		return get("-children-" + type);
	}

	public ArrayList<String> getChildren(String type) throws TrafficException {
		String children = getChild(type).trim();
		return children.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(children.split("\\s+")));
	}

	/**
	 * The flag is taken for the callers' form; children always come in the chassis's order.
	 */
	public ArrayList<String> getChildren(String type, boolean refresh) throws TrafficException {
		return getChildren(type);
	}

	public void deleteFromChassis() throws TrafficException {
		handelShellCommand(new SpirentShellCommand(SPIRENT_FUNCTION.DELETE, getHandler()));
	}

	/**
	 * Fills a Tcl array from the "-name value" list that a command returns.
	 */
	public void getArray(String arrayName, String command) throws TrafficException {
		handelShellCommand(new ShellCommand("array unset " + arrayName + "; array set " + arrayName + " [" + command + "]"));
	}

	/**
	 * @return the value of "-attribute" in a Tcl array
	 */
	public String getAttrArrayVal(String arrayName, String attribute) throws TrafficException {
		return handelShellCommand(new ShellCommand("set " + arrayName + "(-" + attribute + ")"));
	}

	public static String handelShellCommand(ShellCommand command) throws TrafficException {
		return command.execute(shell);
	}

	/**
	 * @param description said in front of the error when the command fails
	 */
	public static String handelShellCommand(ShellCommand command, String description) throws TrafficException {
		try {
			return command.execute(shell);
		} catch (TrafficException e) {
			throw new TrafficException(description.isEmpty() ? e.getMessage() : description + ": " + e.getMessage(), e);
		}
	}
}
