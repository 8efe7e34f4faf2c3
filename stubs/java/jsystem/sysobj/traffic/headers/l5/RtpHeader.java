/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l5;

/**
 * RTP header fields.
 */
public class RtpHeader {
	private boolean padding = false;
	/** The extension bit. */
	private boolean extention = false;
	private boolean marker = false;
	private int payloadType = 0;
	private int sequenceNumber = 0;
	/** Sent as given. */
	private String timestamp = "0";
	/** Sent as given. */
	private String ssrc = "0";
	/** Null for no CSRCs. */
	private String[] csrc = null;

	public boolean isPadding() {
		return padding;
	}

	public void setPadding(boolean padding) {
		this.padding = padding;
	}

	public boolean isExtention() {
		return extention;
	}

	public void setExtention(boolean extention) {
		this.extention = extention;
	}

	public boolean isMarker() {
		return marker;
	}

	public void setMarker(boolean marker) {
		this.marker = marker;
	}

	public int getPayloadType() {
		return payloadType;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSsrc() {
		return ssrc;
	}

	public void setSsrc(String ssrc) {
		this.ssrc = ssrc;
	}

	public String[] getCsrc() {
		return csrc;
	}

	public void setCsrc(String[] csrc) {
		this.csrc = csrc;
	}
}
