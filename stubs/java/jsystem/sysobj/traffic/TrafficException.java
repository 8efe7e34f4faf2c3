/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

/**
 * A failure of the traffic generator or of the shell that drives it.
 */
public class TrafficException extends Exception {

	private static final long serialVersionUID = 1L;

	public TrafficException(String message) {
		super(message);
	}

	public TrafficException(String message, Throwable cause) {
		super(message, cause);
	}
}
