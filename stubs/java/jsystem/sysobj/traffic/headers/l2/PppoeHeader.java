/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l2;

/**
 * PPPoE header fields.
 */
public class PppoeHeader {
	private int version = 1;
	private int type = 1;
	/** 0: session data. */
	private int code = 0;
	private int sessionId = 0;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
}
