/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.customer;

import jsystem.sysobj.traffic.emulations.L23TrafficPortEmulations;

/**
 * The port a driver's port extends; it adds nothing to the layer 2/3 port.
 */
public class CustomerTrafficPort extends L23TrafficPortEmulations {
}
