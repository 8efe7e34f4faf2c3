/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.emulations;

import jsystem.sysobj.traffic.L23TrafficPortNew;

/**
 * A port that may also carry emulated protocols; the driver adds nothing the base port lacks.
 */
public class L23TrafficPortEmulations extends L23TrafficPortNew {
}
