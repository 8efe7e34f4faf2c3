/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.customer;

import jsystem.sysobj.traffic.L23TrafficPortNew;
import jsystem.sysobj.traffic.PacketStream;

/**
 * The stream a driver's stream extends; it adds nothing to the packet stream.
 */
public class CustomerPacketStream extends PacketStream {

	public CustomerPacketStream(L23TrafficPortNew port, int id) {
		super(port, id);
	}

	public CustomerPacketStream() {
	}
}
