package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.headers.l4.IcmpHeader;

public class StcIcmp extends StcPacketHeader {

	/** Map for translation of the {@link IcmpHeader.IcmpPacketType} to StcPacketHeader */
	protected static final HashMap<Integer, String> StcIcmpPacketType;

	static {
		// Keyed by IcmpPacketType.value(), not ordinal. Each value names the STC header object to
		// create for that ICMP type.
		StcIcmpPacketType = new HashMap<Integer, String>();
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.DestinationUnreachable.value(), "icmp:IcmpDestUnreach");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.EchoReply.value(), "icmp:IcmpEchoReply");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.EchoRequest.value(), "icmp:IcmpEchoRequest");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.InfoReply.value(), "icmp:IcmpInfoReply");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.InfoRequest.value(), "icmp:IcmpInfoRequest");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.ParameterProblem.value(), "icmp:IcmpParameterProblem");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.Redirect.value(), "icmp:IcmpRedirect");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.SourceQuench.value(), "icmp:IcmpSourceQuench");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.TimeExeeded.value(), "icmp:IcmpTimeExceeded");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.TimestampReply.value(), "icmp:IcmpTimestampReply");
		StcIcmpPacketType.put(IcmpHeader.IcmpPacketType.TimestampRequest.value(), "icmp:IcmpTimestampRequest");
	}

	/**
	 * @param type
	 * @param parent
	 * @throws TrafficException
	 */
	public StcIcmp(int type, StcObject parent) throws TrafficException {
		// A type missing from the map yields a null object name, because HashMap.get returns null
		// for absent keys.
		super(StcIcmpPacketType.get(type), parent);
	}

	/**
	 * Configure the ICMP header. The Identifier and Sequence Number fields are set only if the header has them.
	 * 
	 * @param code
	 *            - Code Field in the ICMP
	 * @param identifier
	 *            - Identifier Field in the ICMP
	 * @param seqNum
	 *            - Sequence Number field in the ICMP
	 * @throws TrafficException
	 */
	public void config(int code, int identifier, int seqNum) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Code", code);
		// The presence checks read properties back from STC. One call makes up to two reads before
		// a single write, and it sends only the fields this ICMP type exposes.
		if (getProperty("Identifier") != null) {
			properties.put("Identifier", identifier);
		}
		if (getProperty("SeqNum") != null) {
			properties.put("SeqNum", seqNum);
		}
		configProperties(properties);
	}
}
