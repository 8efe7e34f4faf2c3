/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l4;

/**
 * ICMP header fields.
 */
public class IcmpHeader {

	/** ICMP message types; value() is the type number of the message. */
	public enum IcmpPacketType {
		EchoReply(0), DestinationUnreachable(3), SourceQuench(4), Redirect(5), EchoRequest(8), TimeExeeded(11),
		ParameterProblem(12), TimestampRequest(13), TimestampReply(14), InfoRequest(15), InfoReply(16);

		private final int value;

		private IcmpPacketType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private IcmpPacketType type = IcmpPacketType.EchoRequest;
	private int code = 0;
	private int id = 0;
	private int sequence = 0;

	public IcmpPacketType getType() {
		return type;
	}

	public void setType(IcmpPacketType type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
