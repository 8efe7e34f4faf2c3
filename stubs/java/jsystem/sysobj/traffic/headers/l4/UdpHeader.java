/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l4;

/**
 * UDP header fields.
 */
public class UdpHeader {
	private int srcPort = 1024;
	private int dstPort = 1024;
	/** When false, length is sent as is. */
	private boolean validLength = true;
	private int length = 0;
	/** When false, checksum is sent as is. */
	private boolean validChecksum = true;
	private int checksum = 0;

	public int getSrcPort() {
		return srcPort;
	}

	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	public int getDstPort() {
		return dstPort;
	}

	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}

	public boolean isValidLength() {
		return validLength;
	}

	public void setValidLength(boolean validLength) {
		this.validLength = validLength;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isValidChecksum() {
		return validChecksum;
	}

	public void setValidChecksum(boolean validChecksum) {
		this.validChecksum = validChecksum;
	}

	public int getChecksum() {
		return checksum;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}
}
