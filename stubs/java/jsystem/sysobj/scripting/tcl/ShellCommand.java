/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.scripting.tcl;

import jsystem.sysobj.traffic.TrafficException;

/**
 * A Tcl command: a command word (or a whole script) followed by its arguments.
 */
public class ShellCommand {

	private final StringBuilder command;
	private String returnValue;

	public ShellCommand(String command) {
		this.command = new StringBuilder(command);
	}

	public ShellCommand(String command, Object[] args) {
		this(command);
		addArguments(args);
	}

	/**
	 * Appends each argument; an array is appended element by element. An argument with white
	 * space, or an empty one, is wrapped in double quotes, so a "$variable" in it still
	 * substitutes; a list of options ("-key value ...") and a braced or quoted word go as they are.
	 */
	protected void addArguments(Object[] args) {
		for (Object arg : args) {
			if (arg instanceof Object[]) {
				addArguments((Object[]) arg);
				continue;
			}
			String text = String.valueOf(arg);
			boolean quote = text.isEmpty() || (text.matches("(?s).*\\s.*") && !text.matches("(?s)-.*|\\{.*\\}|\".*\""));
			command.append(' ').append(quote ? "\"" + text + "\"" : text);
		}
	}

	public String getCommand() {
		return command.toString();
	}

	/**
	 * Evaluates the command and keeps its result.
	 */
	public String execute(TclShell shell) throws TrafficException {
		try {
			returnValue = shell.evaluate(getCommand());
		} catch (Exception e) {
			throw new TrafficException(e.getMessage(), e);
		}
		return returnValue;
	}

	public String getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		return getCommand();
	}
}
