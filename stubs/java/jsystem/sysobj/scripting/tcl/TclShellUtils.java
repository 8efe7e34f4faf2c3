/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.scripting.tcl;

import java.util.Map;

import jsystem.sysobj.traffic.TrafficException;

/**
 * Shortcuts for the Tcl commands the driver uses most.
 */
public class TclShellUtils {

	public static void source(TclShell shell, String file) throws TrafficException {
		try {
			shell.source(file);
		} catch (Exception e) {
			throw new TrafficException(e.getMessage(), e);
		}
	}

	/**
	 * The value is substituted by Tcl, so "$other" copies another variable.
	 */
	public static void setVar(TclShell shell, String name, String value) throws TrafficException {
		new ShellCommand("set " + name, new Object[] { value }).execute(shell);
	}

	/**
	 * @param name a variable name, or a "$name" reference to it
	 */
	public static String getVar(TclShell shell, String name) throws TrafficException {
		return new ShellCommand("set " + (name.startsWith("$") ? name.substring(1) : name)).execute(shell);
	}

	/**
	 * Replaces the array's content by a flat list of keys and values.
	 */
	public static void getArray(TclShell shell, String arrayName, String list) throws TrafficException {
		new ShellCommand("array unset " + arrayName + "; array set " + arrayName + " {" + list + "}").execute(shell);
	}

	public static String getArrayVal(TclShell shell, String arrayName, String key) throws TrafficException {
		return new ShellCommand("set " + arrayName + "(" + key + ")").execute(shell);
	}

	public static void after(TclShell shell, int milliseconds) throws TrafficException {
		new ShellCommand("after " + milliseconds).execute(shell);
	}

	/**
	 * @return "-key value" pairs, each value quoted when it holds white space
	 */
	public static String buildPropertiesString(Map<String, Object> properties) {
		ShellCommand pairs = new ShellCommand("");
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			pairs.addArguments(new Object[] { "-" + property.getKey(), property.getValue() });
		}
		return pairs.getCommand().trim();
	}
}
