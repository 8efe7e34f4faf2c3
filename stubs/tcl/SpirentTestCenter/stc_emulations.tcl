# Part of the plain chassis stand-in (not the real thing): emulated devices, ping, DHCP, PPPoE and LACP,
# computed from the object tree that stc.tcl keeps. Sourced by stc.tcl.

# ---------------------------------------------------------------- emulated devices, ping, DHCP, PPPoE
namespace eval ::stc_standin {
	def EmulatedDevice {DeviceCount 1 AffiliatedPort "" TopLevelIf "" PrimaryIf "" AssociatedDeviceRole-targets "" EnablePingResponse TRUE \
		RouterId 192.0.0.1 ContainedLink ""}
	def EmulatedDeviceGenParams {DeviceCount 1 SelectedPort-targets ""}
	def EthIIIf {SourceMac 00:10:94:00:00:01 IsRange TRUE SrcMacStep 00:00:00:00:00:01 SrcMacList "" StackedOn ""}
	def VlanIf {VlanId 100 Priority 7 Tpid 33024 IsRange TRUE IdStep 0 IdList "" StackedOn ""}
	def Ipv4If {Address 192.85.1.3 PrefixLength 24 Gateway 192.85.1.1 ResolveGatewayMac TRUE GatewayMac 00:00:01:00:00:01 \
		IsRange TRUE AddrStep 0.0.0.1 AddrList "" GatewayStep 0.0.0.0 GatewayList "" TosType TOS Tos 192 \
		AddrResolver default GatewayMacResolver default StackedOn ""}
	def pppIf {StackedOn ""}
	def pppoeIf {StackedOn "" SessionId 0}
	def Dhcpv4PortConfig {RequestRate 100 ReleaseRate 100 OutstandingSessionCount 1000 LeaseTime 60 RetryCount 4 MsgTimeout 60 \
		MaxMsgSize 576 StartingXid 0 SeqType SEQUENTIAL} {Dhcpv4PortResults}
	def Dhcpv4BlockConfig {OptionList "1 6 15 33 44" HostName client_@p-@b-@s EnableCircuitId FALSE CircuitId "" EnableRemoteId FALSE \
		RemoteId "" EnableRouterOption FALSE EnableArpServerId FALSE EnableAutoRetry FALSE RetryAttempts 4 UseBroadcastFlag TRUE \
		BlockState IDLE UsesIf ""} {Dhcpv4BlockResults}
	def Dhcpv4ServerConfig {LeaseTime 3600 RenewalTimePercent 50 RebindingTimePercent 87.5 MinAllowedLeaseTime 600 \
		DeclineReserveTime 10 OfferReserveTime 10 ServerState NONE UsesIf ""} {Dhcpv4ServerDefaultPoolConfig Dhcpv4ServerResults}
	def Dhcpv4ServerDefaultPoolConfig {StartIpList 192.0.1.0 PrefixLength 24 HostAddrStep 0.0.0.1 HostAddrCount 254 \
		LimitHostAddrCount TRUE RouterList "" DomainNameServerList ""}
	def PppoxPortConfig {EmulationType CLIENT ConnectRate 100 DisconnectRate 1000 SessionOutstanding 100 SeqType SEQUENTIAL} {PppoePortResults}
	def PppoeClientBlockConfig {Authentication NONE PadiTimeout 3 PadiMaxAttempts 10 PadrTimeout 3 PadrMaxAttempts 10 \
		EnableAutoRetry FALSE AutoRetryCount 65535 EnableEchoRequest FALSE EchoRequestGenFreq 10 MaxEchoRequestAttempts 0 \
		EnableRelayAgent FALSE IncludeRelayAgentInPadi TRUE IncludeRelayAgentInPadr TRUE RelayAgentType RFC_2516 \
		CircuitId "" RemoteOrSessionId "" UsesIf "" BlockState IDLE} {PppoeClientBlockResults}
	def PppoeServerBlockConfig {Authentication NONE AcName SpirentTestCenter EchoVendorSpecificTagInPado FALSE \
		EchoVendorSpecificTagInPads FALSE UsesIf "" BlockState IDLE} {PppoeServerIpv4PeerPool PppoeServerBlockResults}
	def PppoeServerIpv4PeerPool {Ipv4PeerPoolAddr 192.0.1.0 AddrIncrement 1 NetworkCount 1}
	lappend resultTypes dhcpv4blockresults dhcpv4serverresults dhcpv4portresults pppoeclientblockresults pppoeserverblockresults pppoeportresults
	foreach n {CurrentBoundCount CurrentIdleCount TotalBoundCount TotalFailedCount BindRate MinSetupTime AvgSetupTime MaxSetupTime
		Sessions SessionsUp SessionsDown SessionsFailed AvgSuccessTransactionCount TotalOfferCount TotalAckCount BlockState
		AttemptedPingCount SuccessfulPingCount FailedPingCount PingStatus PingResult} {
		set disp([string tolower $n]) $n
	}

	# port a device (or protocol block) belongs to
	proc devicePort {h} {
		set d [ancestor $h EmulatedDevice]
		if {$d ne ""} { set p [lc [attr $d AffiliatedPort]]; return [expr {[exists $p] ? $p : ""}] }
		return [ancestor $h port]
	}
	proc deviceOf {h} {
		set d [ancestor $h EmulatedDevice]
		if {$d eq ""} { set d [ancestor $h Host] }
		return $d
	}
	proc deviceCount {h} { set d [deviceOf $h]; expr {$d eq "" ? 1 : max(1, [attr $d DeviceCount 1])} }

	# addresses of an Ipv4If for its device count (range step or list)
	proc ifAddresses {ipif} {
		set n [deviceCount $ipif]
		if {![isTrue [attr $ipif IsRange TRUE]] && [llength [attr $ipif AddrList]]} { return [lrange [attr $ipif AddrList] 0 [expr {$n - 1}]] }
		set a [ipInt [attr $ipif Address]]; set s [ipInt [attr $ipif AddrStep 0.0.0.1]]
		set r {}
		for {set i 0} {$i < $n} {incr i} { lappend r [ipStr [expr {$a + $i * $s}]] }
		return $r
	}

	proc perf_pingstart {o} {
		set dst [opt $o pingipv4dstaddr]
		set n [opt $o framecount 1]
		set owner ""
		foreach ipif [findAll system1 Ipv4If] {
			if {$dst in [ifAddresses $ipif]} { set owner $ipif; break }
		}
		foreach dev [opt $o devicelist] {
			set dev [check [lc $dev]]
			set p [devicePort $dev]
			if {$p eq ""} { err "PingStart: $dev has no port" }
			set op [expr {$owner eq "" ? "" : [devicePort $owner]}]
			set ok [expr {$owner ne "" && [linkUp $p] && $op ne "" && [linkUp $op] && [isTrue [attr [deviceOf $owner] EnablePingResponse TRUE]]}]
			set good [expr {$ok ? $n : 0}]
			set rep [child $p PingReport]
			foreach {k v} [list AttemptedPingCount $n SuccessfulPingCount $good FailedPingCount [expr {$n - $good}] \
				PingStatus [expr {$ok ? "SUCCESSFUL" : "FAILED"}] \
				PingResult "Ping $dst from [attr $dev Name]: $n sent, $good received[expr {$ok ? ", reply from [attr $owner Address]" : ""}]"] {
				setAttr $rep $k $v
			}
		}
		return {}
	}

	proc blocksOf {type} { set pr [project]; expr {$pr eq "" ? {} : [findAll $pr $type]} }

	proc setupTimes {n rate} {
		set one [expr {1000.0 / max(1, $rate)}]
		return [dict create minsetuptime [num $one] maxsetuptime [num [expr {$one * $n}]] avgsetuptime [num [expr {$one * ($n + 1) / 2.0}]]]
	}

	# DHCP: a client block binds its devices only while a server block of the project is started
	proc perf_dhcpv4startserver {o} { foreach s [opt $o serverlist] { setAttr [check [lc $s]] ServerState UP }; return {} }
	proc perf_dhcpv4stopserver {o} { foreach s [opt $o serverlist] { setAttr [check [lc $s]] ServerState NONE }; return {} }
	proc serverUp {} {
		foreach s [blocksOf Dhcpv4ServerConfig] { if {[attr $s ServerState] eq "UP" && [linkUp [devicePort $s]]} { return 1 } }
		return 0
	}
	proc perf_dhcpv4bind {o} {
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			set n [deviceCount $b]
			if {[serverUp] && [linkUp [devicePort $b]]} {
				xset $b bound $n
				setAttr $b BlockState BOUND
			} else {
				xset $b bound 0
				xset $b failed [expr {[xget $b failed 0] + $n}]
				setAttr $b BlockState IDLE
			}
		}
		return {}
	}
	proc perf_dhcpv4release {o} {
		foreach b [opt $o blocklist] { set b [check [lc $b]]; xset $b bound 0; setAttr $b BlockState IDLE }
		return {}
	}
	proc perf_dhcpv4renew {o} {
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			if {[xget $b bound 0] > 0 && ![serverUp]} { xset $b failed [expr {[xget $b failed 0] + [xget $b bound 0]}]; xset $b bound 0; setAttr $b BlockState IDLE }
		}
		return {}
	}
	proc dhcpCounts {blocks} {
		set bound 0; set failed 0; set n 0
		foreach b $blocks { incr bound [xget $b bound 0]; incr failed [xget $b failed 0]; incr n [deviceCount $b] }
		set d [dict create currentboundcount $bound currentidlecount [expr {$n - $bound}] totalboundcount $bound totalfailedcount $failed]
		set p [expr {[llength $blocks] ? [devicePort [lindex $blocks 0]] : ""}]
		set rate [expr {$p eq "" ? 100 : [attr [child $p Dhcpv4PortConfig] RequestRate 100]}]
		dict set d bindrate [expr {$bound ? $rate : 0}]
		return [dict merge $d [expr {$bound ? [setupTimes $bound $rate] : [dict create minsetuptime 0 maxsetuptime 0 avgsetuptime 0]}]]
	}
	proc comp_dhcpv4blockresults {h} {
		set b [set ::stc_standin::P($h)]
		return [dict merge [dhcpCounts [list $b]] [dict create blockstate [attr $b BlockState]]]
	}
	proc comp_dhcpv4portresults {h} {
		set p [ancestor $h port]
		set bl {}
		foreach b [blocksOf Dhcpv4BlockConfig] { if {[devicePort $b] eq $p} { lappend bl $b } }
		return [dhcpCounts $bl]
	}
	proc comp_dhcpv4serverresults {h} {
		set n 0
		foreach b [blocksOf Dhcpv4BlockConfig] { incr n [xget $b bound 0] }
		set s [set ::stc_standin::P($h)]
		if {[attr $s ServerState] ne "UP"} { set n 0 }
		return [dict create currentboundcount $n totalboundcount $n totaloffercount $n totalackcount $n]
	}

	# PPPoE: a client block connects only when the project has a PPPoE server block
	proc perf_pppoxconnect {o} {
		set servers [llength [blocksOf PppoeServerBlockConfig]]
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			set n [deviceCount $b]
			if {$::stc_standin::T($b) eq "pppoeserverblockconfig"} { setAttr $b BlockState CONNECTED; continue }
			if {$servers && [linkUp [devicePort $b]]} {
				xset $b up $n; setAttr $b BlockState CONNECTED
			} else {
				xset $b up 0; xset $b failed [expr {[xget $b failed 0] + $n}]; setAttr $b BlockState IDLE
			}
			xset $b attempts [expr {[xget $b attempts 0] + $n}]
		}
		return {}
	}
	proc perf_pppoxdisconnect {o} {
		foreach b [opt $o blocklist] { set b [check [lc $b]]; xset $b up 0; setAttr $b BlockState IDLE }
		return {}
	}
	proc perf_pppoxretry {o} {
		set l {}
		foreach b [opt $o blocklist] { set b [check [lc $b]]; if {[xget $b up 0] < [deviceCount $b]} { lappend l $b } }
		if {[llength $l]} { perf_pppoxconnect [dict create blocklist $l] }
		return {}
	}
	proc pppoeCounts {blocks} {
		set up 0; set n 0; set failed 0; set att 0
		foreach b $blocks { incr up [xget $b up 0]; incr n [deviceCount $b]; incr failed [xget $b failed 0]; incr att [xget $b attempts 0] }
		set p [expr {[llength $blocks] ? [devicePort [lindex $blocks 0]] : ""}]
		set rate [expr {$p eq "" ? 100 : [attr [child $p PppoxPortConfig] ConnectRate 100]}]
		set d [dict create sessions $n sessionsup $up sessionsdown [expr {$n - $up}] sessionsfailed $failed \
			avgsuccesstransactioncount [expr {$up ? 4 : 0}]]
		return [dict merge $d [expr {$up ? [setupTimes $up $rate] : [dict create minsetuptime 0 maxsetuptime 0 avgsetuptime 0]}]]
	}
	proc comp_pppoeclientblockresults {h} { pppoeCounts [list [set ::stc_standin::P($h)]] }
	proc comp_pppoeserverblockresults {h} {
		set d [pppoeCounts [blocksOf PppoeClientBlockConfig]]
		dict set d sessions [deviceCount [set ::stc_standin::P($h)]]
		return $d
	}
	proc comp_pppoeportresults {h} {
		set p [ancestor $h port]
		set bl {}
		foreach b [blocksOf PppoeClientBlockConfig] { if {[devicePort $b] eq $p} { lappend bl $b } }
		return [pppoeCounts $bl]
	}

	# session files: one line per session
	proc sessionInfo {o kind} {
		set name [opt $o filename]
		if {$name eq ""} { err "session info: -FileName is missing" }
		set f [open $name w]
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			set dev [deviceOf $b]
			set mac [child $dev EthIIIf]
			set m0 [expr {$mac eq "" ? 0 : [macInt [attr $mac SourceMac]]}]
			set ms [expr {$mac eq "" ? 0 : [macInt [attr $mac SrcMacStep]]}]
			set ok [xget $b [expr {$kind eq "dhcp" ? "bound" : "up"}] 0]
			set pool [expr {$kind eq "dhcp" ? [lindex [blocksOf Dhcpv4ServerDefaultPoolConfig] 0] : [lindex [blocksOf PppoeServerIpv4PeerPool] 0]}]
			set a0 [expr {$pool eq "" ? 0 : [ipInt [lindex [attr $pool [expr {$kind eq "dhcp" ? "StartIpList" : "Ipv4PeerPoolAddr"}]] 0]]}]
			for {set i 0} {$i < [deviceCount $b]} {incr i} {
				set st [expr {$i < $ok ? ($kind eq "dhcp" ? "BOUND" : "CONNECTED") : "IDLE"}]
				set ip [expr {$i < $ok && $pool ne "" ? [ipStr [expr {$a0 + 1 + $i}]] : "0.0.0.0"}]
				puts $f [list $b [expr {$i + 1}] $st [macStr [expr {$m0 + $i * $ms}]] $ip]
			}
		}
		close $f
		return [list -FileName $name]
	}
	proc perf_dhcpv4sessioninfo {o} { sessionInfo $o dhcp }
	proc perf_pppoxsessioninfo {o} { sessionInfo $o pppoe }
}

# ---------------------------------------------------------------- LACP
namespace eval ::stc_standin {
	def LacpGroupConfig {ActorSystemId 00:00:00:00:00:01 ActorSystemPriority 1}
	def LacpPortConfig {ActorPort 1 ActorPortPriority 1 ActorKey 1 LacpTimeout Long LacpActivity Active MemberOfLag-targets ""}
	lappend resultTypes lacpportresults
	foreach n {LacpState ActorOperationalKey ActorSystemId PartnerCollectorMaxDelay PartnerOperationalKey PartnerPort
		PartnerPortPriority PartnerSystemId PartnerSystemPriority RxLacpPduCount RxMarkerPduCount RxMarkerResponsePduCount
		TxLacpPduCount TxMarkerPduCount TxMarkerResponsePduCount} { set disp([lc $n]) $n }

	proc perf_protocolstart {o} {
		foreach h [opt $o protocollist] { set h [check [lc $h]]; xset $h started [clock milliseconds]; xset $h everStarted 1 }
		return {}
	}
	proc perf_protocolstop {o} {
		foreach h [opt $o protocollist] { pduStop [check [lc $h]] }
		return {}
	}
	proc pduStop {h} {
		if {[xget $h started] ne ""} { xset $h sent [pdus $h] }
		xset $h started ""
	}
	proc perf_lacpstoppdus {o} { foreach h [concat [opt $o protocollist] [opt $o lacplist]] { pduStop [check [lc $h]] }; return {} }
	proc perf_lacpresumepdus {o} {
		foreach h [concat [opt $o lacplist] [opt $o protocollist]] { set h [check [lc $h]]; xset $h started [clock milliseconds] }
		return {}
	}

	# PDUs sent: one at start, then one per second (short timeout) or per 30 seconds (long)
	proc pdus {h} {
		set s [xget $h started]
		set n [xget $h sent 0]
		if {$s eq ""} { return $n }
		set every [expr {[lc [attr $h LacpTimeout]] eq "short" ? 1000 : 30000}]
		expr {$n + 1 + ([clock milliseconds] - $s) / $every}
	}

	proc lacpPartner {h} {
		set g [lc [attr $h MemberOfLag-targets]]
		if {$g eq "" || [xget $h started] eq "" || ![linkUp [ancestor $h port]]} { return "" }
		foreach o [blocksOf LacpPortConfig] {
			if {$o ne $h && [lc [attr $o MemberOfLag-targets]] eq $g && [xget $o started] ne "" && [linkUp [ancestor $o port]]} { return $o }
		}
		return ""
	}

	proc comp_lacpportconfig {h} {
		if {[xget $h started] eq ""} { return [dict create lacpstate [expr {[xget $h everStarted 0] ? "DOWN" : "NO_STATE"}]] }
		return [dict create lacpstate [expr {[lacpPartner $h] ne "" ? "UP" : "EXCHG"}]]
	}

	proc comp_lacpportresults {h} {
		set c [set ::stc_standin::P($h)]
		set g [lc [attr $c MemberOfLag-targets]]
		set q [lacpPartner $c]
		set d [dict create lacpstate [dict get [comp_lacpportconfig $c] lacpstate] actorport [attr $c ActorPort] \
			actoroperationalkey [attr $c ActorKey] actorsystemid [expr {[exists $g] ? [attr $g ActorSystemId] : ""}] \
			txlacppducount [pdus $c] rxlacppducount [expr {$q eq "" ? 0 : [pdus $q]}] \
			txmarkerpducount 0 rxmarkerpducount 0 txmarkerresponsepducount 0 rxmarkerresponsepducount 0 partnercollectormaxdelay 0]
		set pg [expr {$q eq "" ? "" : [lc [attr $q MemberOfLag-targets]]}]
		foreach {k v} [list partnerport [expr {$q eq "" ? 0 : [attr $q ActorPort]}] partnerportpriority [expr {$q eq "" ? 0 : [attr $q ActorPortPriority]}] \
			partneroperationalkey [expr {$q eq "" ? 0 : [attr $q ActorKey]}] partnersystemid [expr {$pg eq "" ? "00:00:00:00:00:00" : [attr $pg ActorSystemId]}] \
			partnersystempriority [expr {$pg eq "" ? 0 : [attr $pg ActorSystemPriority]}]] { dict set d $k $v }
		return $d
	}
}
