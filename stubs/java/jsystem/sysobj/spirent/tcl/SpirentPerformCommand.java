/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.spirent.tcl;

/**
 * A perform command of the chassis's Tcl API: the command's name, then its arguments.
 */
public class SpirentPerformCommand extends SpirentShellCommand {

	public SpirentPerformCommand(String command, Object... args) {
		super(SPIRENT_FUNCTION.PERFORM, command, args);
	}
}
