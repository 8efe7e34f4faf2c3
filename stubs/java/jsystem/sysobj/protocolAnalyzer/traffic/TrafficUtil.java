/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.protocolAnalyzer.traffic;

public class TrafficUtil {

	/**
	 * Each entry is one byte written as two upper-case hex digits, joined by the separator, each
	 * prefixed with "0x" when withPrefix is set: {0x88, 0x47} with "" gives "8847".
	 */
	public static String convertIntArrToHexString(int[] arr, String separator, boolean withPrefix) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			if (withPrefix) {
				sb.append("0x");
			}
			sb.append(String.format("%02X", arr[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The low 48 bits as a MAC address: 1 gives "00:00:00:00:00:01".
	 */
	public static String convertMacToString(long mac) {
		return bytesToString(mac, 6, ":", "%02X");
	}

	/**
	 * The low 32 bits as a dotted IPv4 address: 257 gives "0.0.1.1".
	 */
	public static String convertIpToString(long ip) {
		return bytesToString(ip, 4, ".", "%d");
	}

	private static String bytesToString(long value, int length, String separator, String format) {
		StringBuilder sb = new StringBuilder();
		for (int i = length - 1; i >= 0; i--) {
			sb.append(String.format(format, (value >> (8 * i)) & 0xFF));
			if (i > 0) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
}
