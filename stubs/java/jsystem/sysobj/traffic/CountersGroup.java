/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import jsystem.sysobj.traffic.counters.PacketStreamCounters;

/**
 * A fixed number of slots, each holding the counters of one flow (slot i: stream id i + 1). A
 * slot no flow was put in stays null.
 */
public class CountersGroup {
	private final PacketStreamCounters[] counters;

	public CountersGroup(int size) {
		counters = new PacketStreamCounters[size];
	}

	public int size() {
		return counters.length;
	}

	public PacketStreamCounters get(int index) {
		return counters[index];
	}

	public void set(int index, PacketStreamCounters flowCounters) {
		counters[index] = flowCounters;
	}
}
