/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l2;

/**
 * A PPP header carried over PPPoE; its presence is all the driver reads.
 */
public class PppHeader {
}
