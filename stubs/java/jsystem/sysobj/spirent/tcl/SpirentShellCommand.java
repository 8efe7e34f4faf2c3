/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.spirent.tcl;

import jsystem.sysobj.scripting.tcl.ShellCommand;

/**
 * A command of the chassis's Tcl API: the package prefix, the function, then its arguments
 * (arrays are spread, see ShellCommand).
 */
public class SpirentShellCommand extends ShellCommand {

	public enum SPIRENT_FUNCTION {
		CREATE, CONFIG, GET, PERFORM, SUBSCRIBE, DELETE, CONNECT, DISCONNECT, APPLY, RELEASE
	}

	private static String tclPackagePref = "";

	public SpirentShellCommand(SPIRENT_FUNCTION function, Object... args) {
		super(tclPackagePref + function.name().toLowerCase(), args);
	}

	public static void setTclPackagePref(String prefix) {
		tclPackagePref = prefix;
	}
}
