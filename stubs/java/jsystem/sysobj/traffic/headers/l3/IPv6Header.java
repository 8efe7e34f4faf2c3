/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l3;

/**
 * IPv6 header: the addresses of the base are all the driver reads.
 */
public class IPv6Header extends IPHeaderBase {
}
