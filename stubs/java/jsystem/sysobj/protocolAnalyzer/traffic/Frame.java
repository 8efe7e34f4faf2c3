/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.protocolAnalyzer.traffic;

public class Frame {

	public enum FrameFieldType {
		/** MPLS unicast ether type. */
		TYPE_MPLS_UNI(0x8847, 2);

		private final long value;
		private final int length;

		private FrameFieldType(long value, int length) {
			this.value = value;
			this.length = length;
		}

		/**
		 * The value as its bytes, most significant first, one byte (0..255) per entry: 0x8847
		 * gives {0x88, 0x47}.
		 */
		public int[] valueAsByteArray() {
			int[] bytes = new int[length];
			for (int i = 0; i < length; i++) {
				bytes[i] = (int) ((value >> (8 * (length - 1 - i))) & 0xFF);
			}
			return bytes;
		}
	}
}
