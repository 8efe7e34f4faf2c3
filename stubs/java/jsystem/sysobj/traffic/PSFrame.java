/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import java.util.ArrayList;

import jsystem.sysobj.traffic.headers.l2.MacHeader;
import jsystem.sysobj.traffic.headers.l2.MplsLabel;
import jsystem.sysobj.traffic.headers.l2.PppHeader;
import jsystem.sysobj.traffic.headers.l2.PppoeHeader;
import jsystem.sysobj.traffic.headers.l2.VlanTag;
import jsystem.sysobj.traffic.headers.l3.IPHeaderBase;
import jsystem.sysobj.traffic.headers.l3.IPv6Header;
import jsystem.sysobj.traffic.headers.l4.IcmpHeader;
import jsystem.sysobj.traffic.headers.l4.TcpHeader;
import jsystem.sysobj.traffic.headers.l4.UdpHeader;
import jsystem.sysobj.traffic.headers.l5.RtpHeader;

/**
 * The frame of a stream, header by header. A new frame is Ethernet II with no IP header. The
 * protocol of each layer follows from the header set for it (none set: no protocol), and at
 * most one layer-4 header is held.
 */
public class PSFrame {

	/** The driver uses the ordinal. */
	public enum EnumL2 {
		L2_PROT_ETHERNET_II
	}

	public enum EnumL3 {
		L3_PROT_IP, L3_PROT_IPV6
	}

	/** The driver uses the ordinal. */
	public enum EnumL4 {
		L4_PROT_NONE, L4_PROT_TCP, L4_PROT_UDP, L4_PROT_ICMP
	}

	/** The driver uses the ordinal. */
	public enum EnumL5 {
		L5_PROT_NONE, L5_PROT_RTP, L5_PROT_DHCP, L5_PROT_RIP
	}

	private MacHeader macHeader = new MacHeader();
	private ArrayList<VlanTag> vlans = new ArrayList<VlanTag>();
	private int[] etherIIType;
	private ArrayList<MplsLabel> mplss = new ArrayList<MplsLabel>();
	private MacHeader eomplsMac;
	private ArrayList<VlanTag> eomplsVlans;
	private PppoeHeader pppoe;
	private PppHeader ppp;
	private IPHeaderBase ipHeader;
	private TcpHeader tcpHeader;
	private UdpHeader udpHeader;
	private IcmpHeader icmpHeader;
	private RtpHeader rtpHeader;

	public EnumL2 getL2Protocol() {
		return EnumL2.L2_PROT_ETHERNET_II;
	}

	/**
	 * The ether type as bytes: the one set, else PPPoE session (88 64) when a PPPoE header is
	 * held, IPv6 (86 DD) for an IPv6 header, otherwise IPv4 (08 00).
	 */
	public int[] getEtherIIType() {
		if (etherIIType != null) {
			return etherIIType;
		}
		if (pppoe != null) {
			return new int[] { 0x88, 0x64 };
		}
		if (ipHeader instanceof IPv6Header) {
			return new int[] { 0x86, 0xDD };
		}
		return new int[] { 0x08, 0x00 };
	}

	public void setEtherIIType(int[] etherIIType) {
		this.etherIIType = etherIIType;
	}

	/** null when the frame has no IP header. */
	public EnumL3 getL3Protocol() {
		if (ipHeader == null) {
			return null;
		}
		return ipHeader instanceof IPv6Header ? EnumL3.L3_PROT_IPV6 : EnumL3.L3_PROT_IP;
	}

	public EnumL4 getL4Protocol() {
		if (tcpHeader != null) {
			return EnumL4.L4_PROT_TCP;
		}
		if (udpHeader != null) {
			return EnumL4.L4_PROT_UDP;
		}
		if (icmpHeader != null) {
			return EnumL4.L4_PROT_ICMP;
		}
		return EnumL4.L4_PROT_NONE;
	}

	public EnumL5 getL5Protocol() {
		return rtpHeader != null ? EnumL5.L5_PROT_RTP : EnumL5.L5_PROT_NONE;
	}

	public MacHeader getMacHeader() {
		return macHeader;
	}

	public void setMacHeader(MacHeader macHeader) {
		this.macHeader = macHeader;
	}

	/** In frame order; add tags to this list. */
	public ArrayList<VlanTag> getVlans() {
		return vlans;
	}

	/** Top of the stack first; add labels to this list. */
	public ArrayList<MplsLabel> getMplss() {
		return mplss;
	}

	/** The inner MAC of an Ethernet-over-MPLS frame, null for none. */
	public MacHeader getEomplsMac() {
		return eomplsMac;
	}

	public void setEomplsMac(MacHeader eomplsMac) {
		this.eomplsMac = eomplsMac;
	}

	public ArrayList<VlanTag> getEomplsVlans() {
		return eomplsVlans;
	}

	public void setEomplsVlans(ArrayList<VlanTag> eomplsVlans) {
		this.eomplsVlans = eomplsVlans;
	}

	public PppoeHeader getPppoe() {
		return pppoe;
	}

	public void setPppoe(PppoeHeader pppoe) {
		this.pppoe = pppoe;
	}

	public PppHeader getPpp() {
		return ppp;
	}

	public void setPpp(PppHeader ppp) {
		this.ppp = ppp;
	}

	public IPHeaderBase getIpHeaderBase() {
		return ipHeader;
	}

	/** An IPHeader or an IPv6Header; null removes the IP header. */
	public void setIpHeader(IPHeaderBase ipHeader) {
		this.ipHeader = ipHeader;
	}

	public TcpHeader getTcpHeader() {
		return tcpHeader;
	}

	public void setTcpHeader(TcpHeader tcpHeader) {
		clearL4();
		this.tcpHeader = tcpHeader;
	}

	public UdpHeader getUdpHeader() {
		return udpHeader;
	}

	public void setUdpHeader(UdpHeader udpHeader) {
		clearL4();
		this.udpHeader = udpHeader;
	}

	public IcmpHeader getIcmpHeader() {
		return icmpHeader;
	}

	public void setIcmpHeader(IcmpHeader icmpHeader) {
		clearL4();
		this.icmpHeader = icmpHeader;
	}

	public RtpHeader getRtpHeader() {
		return rtpHeader;
	}

	public void setRtpHeader(RtpHeader rtpHeader) {
		this.rtpHeader = rtpHeader;
	}

	private void clearL4() {
		tcpHeader = null;
		udpHeader = null;
		icmpHeader = null;
	}
}
