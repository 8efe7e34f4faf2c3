# Part of the plain chassis stand-in (not the real thing): emulated devices, ping, DHCP, PPPoE, LACP, IGMP, IPTV and EOAM,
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

	# values of a device block's interface for its device count: its list when not a range, else stepped from
	# its base (kind ip or mac names the conversions)
	proc blockValues {h base step list kind} {
		set n [deviceCount $h]
		if {![isTrue [attr $h IsRange TRUE]] && [llength [attr $h $list]]} { return [lrange [attr $h $list] 0 [expr {$n - 1}]] }
		set a [${kind}Int [attr $h $base]]; set s [${kind}Int [attr $h $step]]
		set r {}
		for {set i 0} {$i < $n} {incr i} { lappend r [${kind}Str [expr {$a + $i * $s}]] }
		return $r
	}
	proc ifAddresses {ipif} { blockValues $ipif Address AddrStep AddrList ip }
	proc ifMacs {mac} { blockValues $mac SourceMac SrcMacStep SrcMacList mac }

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
				PingResult "Ping $dst from [attr $dev Name]: $n sent, $good received[expr {$ok ? ", reply from $dst" : ""}]"] {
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
	proc comp_pppoeserverblockresults {h} { pppoeCounts [blocksOf PppoeClientBlockConfig] }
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
		set leased 0
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			set dev [deviceOf $b]
			set mac [child $dev EthIIIf]
			set m0 [expr {$mac eq "" ? 0 : [macInt [attr $mac SourceMac]]}]
			set ms [expr {$mac eq "" ? 0 : [macInt [attr $mac SrcMacStep]]}]
			set ok [xget $b [expr {$kind eq "dhcp" ? "bound" : "up"}] 0]
			set pool [expr {$kind eq "dhcp" ? [lindex [blocksOf Dhcpv4ServerDefaultPoolConfig] 0] : [lindex [blocksOf PppoeServerIpv4PeerPool] 0]}]
			# DHCP leases step from the pool's start by HostAddrStep; PPPoE peers take the hosts after the pool's network address
			set a0 [expr {$pool eq "" ? 0 : [ipInt [lindex [attr $pool [expr {$kind eq "dhcp" ? "StartIpList" : "Ipv4PeerPoolAddr"}]] 0]]}]
			set step [expr {$kind eq "dhcp" && $pool ne "" ? [ipInt [attr $pool HostAddrStep 0.0.0.1]] : 1}]
			if {$kind ne "dhcp"} { incr a0 }
			for {set i 0} {$i < [deviceCount $b]} {incr i} {
				set st [expr {$i < $ok ? ($kind eq "dhcp" ? "BOUND" : "CONNECTED") : "IDLE"}]
				set ip [expr {$i < $ok && $pool ne "" ? [ipStr [expr {$a0 + $leased * $step}]] : "0.0.0.0"}]
				if {$i < $ok} { incr leased }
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
		set q [lacpPartner $h]
		if {$q ne ""} { lacpRx $h; lacpRx $q }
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

	# PDUs received from the partner: what was received stays counted when the partner stops
	proc lacpRx {h} {
		set q [lacpPartner $h]
		xset $h rx [expr {max([xget $h rx 0], $q eq "" ? 0 : [pdus $q])}]
		xget $h rx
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
			txlacppducount [pdus $c] rxlacppducount [lacpRx $c] \
			txmarkerpducount 0 rxmarkerpducount 0 txmarkerresponsepducount 0 rxmarkerresponsepducount 0 partnercollectormaxdelay 0]
		set pg [expr {$q eq "" ? "" : [lc [attr $q MemberOfLag-targets]]}]
		foreach {k v} [list partnerport [expr {$q eq "" ? 0 : [attr $q ActorPort]}] partnerportpriority [expr {$q eq "" ? 0 : [attr $q ActorPortPriority]}] \
			partneroperationalkey [expr {$q eq "" ? 0 : [attr $q ActorKey]}] partnersystemid [expr {$pg eq "" ? "00:00:00:00:00:00" : [attr $pg ActorSystemId]}] \
			partnersystempriority [expr {$pg eq "" ? 0 : [attr $pg ActorSystemPriority]}]] { dict set d $k $v }
		return $d
	}
}

# ---------------------------------------------------------------- shared: default children added to stc.tcl's types, counters
namespace eval ::stc_standin {
	proc addChildren {type args} { variable defs; lset defs([lc $type]) 1 [concat [lindex $defs([lc $type]) 1] $args] }
	addChildren port IptvPortResults EoamPortConfig
	addChildren project IptvTestResults
	# counter names shown as the driver reads them
	proc counterNames {args} { foreach n $args { set ::stc_standin::disp([lc $n]) $n } }
	proc zeros {names} { set d [dict create]; foreach n $names { dict set d [lc $n] 0 }; return $d }
	proc sumDicts {ds} {
		set r [dict create]
		foreach d $ds { dict for {k v} $d { dict set r $k [expr {[dict exists $r $k] ? [dict get $r $k] + $v : $v}] } }
		return $r
	}
	# addresses of an Ipv4NetworkBlock (an Ipv4Group gives its own block's)
	proc netAddrs {nb} {
		if {[exists $nb] && $::stc_standin::T($nb) eq "ipv4group"} { set nb [child $nb Ipv4NetworkBlock] }
		if {![exists $nb]} { return {} }
		set a [ipInt [lindex [attr $nb StartIpList] 0]]
		set s [expr {[attr $nb AddrIncrement 1] << (32 - [attr $nb PrefixLength 32])}]
		set r {}
		for {set i 0} {$i < [attr $nb NetworkCount 1]} {incr i} { lappend r [ipStr [expr {($a + $i * $s) & 0xffffffff}]] }
		return $r
	}
	# running time in ms of something started (xget started) plus what it had before (xget ms)
	proc runMs {h} { set s [xget $h started]; expr {[xget $h ms 0] + ($s eq "" ? 0 : [clock milliseconds] - $s)} }
	proc startRun {h} { if {[xget $h started] eq ""} { xset $h started [clock milliseconds] } }
	proc stopRun {h} { xset $h ms [runMs $h]; xset $h started "" }
}

# ---------------------------------------------------------------- IGMP: hosts join groups, a querier counts its queries
namespace eval ::stc_standin {
	def IgmpPortConfig {RatePps 100 MaxBurst 0 CalculateLatencyDelay 10} {IgmpPortResults}
	def IgmpHostConfig {Version IGMP_V2 ForceLeave FALSE ForceRobustJoin FALSE ForceSimpleJoin FALSE PackReports FALSE \
		UnsolicitedReportInterval 10 UsesIf ""}
	def IgmpRouterConfig {Version IGMP_V2 RobustnessVariable 2 QueryInterval 125 QueryResponseInterval 10000 StartupQueryCount 2 \
		LastMemberQueryInterval 1000 LastMemberQueryCount 2 UsesIf ""}
	def IgmpGroupMembership {SubscribedGroups-targets "" CalculateLatency FALSE FilterMode EXCLUDE UserDefinedSources FALSE}
	def Ipv4Group {} {Ipv4NetworkBlock}
	def Ipv4NetworkBlock {StartIpList 225.0.0.1 PrefixLength 32 NetworkCount 1 AddrIncrement 1}
	variable igmpCounters {TxFrameCount RxFrameCount RxIgmpCheckSumErrorCount RxIgmpLengthErrorCount RxUnknownTypeCount}
	counterNames {*}$igmpCounters

	# group addresses a host block joins: those of each membership's subscribed groups
	proc igmpGroups {b} {
		set r {}
		foreach gm [children $b IgmpGroupMembership] { foreach g [attr $gm SubscribedGroups-targets] { lappend r {*}[netAddrs [lc $g]] } }
		return $r
	}
	proc routersUp {} {
		set r {}
		foreach q [blocksOf IgmpRouterConfig] { if {[xget $q started] ne "" && [linkUp [devicePort $q]]} { lappend r $q } }
		return $r
	}
	# a host block sends one report per device and group; started queriers receive them,
	# and answer a leave with LastMemberQueryCount group-specific queries per group
	proc igmpSend {o leave} {
		foreach b [opt $o blocklist] {
			set b [check [lc $b]]
			if {$::stc_standin::T($b) ne "igmphostconfig" || ![linkUp [devicePort $b]] || ($leave && ![xget $b joined 0])} continue
			set g [llength [igmpGroups $b]]
			set n [expr {[deviceCount $b] * $g}]
			xset $b tx [expr {[xget $b tx 0] + $n}]
			xset $b joined [expr {!$leave}]
			foreach q [routersUp] {
				xset $q rx [expr {[xget $q rx 0] + $n}]
				if {$leave} { xset $q sent [expr {[xget $q sent 0] + [deviceCount $q] * $g * [attr $q LastMemberQueryCount 2]}] }
			}
		}
		return {}
	}
	proc perf_igmpmldjoingroups {o} { igmpSend $o 0 }
	proc perf_igmpmldrejoingroups {o} { igmpSend $o 0 }
	proc perf_igmpmldleavegroups {o} { igmpSend $o 1 }
	proc perf_igmpmldstartquerier {o} { foreach q [opt $o blocklist] { startRun [check [lc $q]] }; return {} }
	proc perf_igmpmldstopquerier {o} {
		foreach q [opt $o blocklist] { set q [check [lc $q]]; xset $q sent [queries $q]; xset $q started ""; xset $q ms 0 }
		return {}
	}
	# queries: StartupQueryCount at start, then one per QueryInterval seconds, for each device
	proc queries {q} {
		set n [xget $q sent 0]
		if {[xget $q started] eq ""} { return $n }
		expr {$n + [deviceCount $q] * ([attr $q StartupQueryCount 2] + [runMs $q] / max(1000, 1000 * [attr $q QueryInterval 125]))}
	}
	proc igmpCounts {b} {
		variable igmpCounters
		set d [zeros $igmpCounters]
		if {$::stc_standin::T($b) eq "igmprouterconfig"} {
			return [dict merge $d [dict create txframecount [queries $b] rxframecount [xget $b rx 0]]]
		}
		set rx 0
		if {[linkUp [devicePort $b]]} { foreach q [blocksOf IgmpRouterConfig] { if {[linkUp [devicePort $q]]} { incr rx [queries $q] } } }
		dict merge $d [dict create txframecount [xget $b tx 0] rxframecount [expr {[deviceCount $b] * $rx}]]
	}
	proc comp_igmphostresults {h} { igmpCounts [set ::stc_standin::P($h)] }
	proc comp_igmprouterresults {h} { igmpCounts [set ::stc_standin::P($h)] }
	proc comp_igmpportresults {h} {
		set p [ancestor $h port]
		set l {}
		foreach b [concat [blocksOf IgmpHostConfig] [blocksOf IgmpRouterConfig]] { if {[devicePort $b] eq $p} { lappend l [igmpCounts $b] } }
		dict merge [zeros $::stc_standin::igmpCounters] [sumDicts $l]
	}
}

# ---------------------------------------------------------------- IPTV: set-top boxes view channels of multicast groups
namespace eval ::stc_standin {
	def IptvStbBlockConfig {InterClientStartDelayStep 0 SaveTimeStamps FALSE McastParameter "" ChannelforStb "" ProfileforStb "" UsesIf ""} \
		{IptvStbBlockResults}
	def IptvViewingProfileConfig {ZapBehavior ZAP_ONLY ZapDirection UP ZapIntervalType LEAVE_TO_LEAVE Interval 10000 ChangesBeforeView 5 \
		ViewDuration 60 JoinLatencyThreshold 1000 LeaveLatencyThreshold 1000} {IptvViewingProfileResults}
	def IptvViewedChannels {ChannelRangeStart 1 ChannelRangeEnd 1 ChannelRangeStep 1 InitialChannelStart 1 InitialChannelStep 1} {IptvChannelResults}
	def IptvChannelBlock {ChannelName "" ChannelStart 1 FilterMode Exclude MulticastParam-targets "" UserDefinedSources FALSE TrafficSources-targets ""}
	def IptvTestResults {TestResult NONE TestState IDLE TestStartTime "" TestStopTime ""}
	variable iptvCounters {NumClients NumOfChannels NumOfChannelChanges TotalPkts TotalPktRate DuplicateJoins ErroredStreams FlaggedJoins
		FlaggedLeaves JoinFails DroppedFrameCount ReorderedFrameCount DuplicateFrameCount LateFrameCount PrbsErrorCount DuplicatePkts LatePkts}
	foreach l {Change Gap Overlap Leave Join} { foreach m {Min Max Avg} { lappend iptvCounters $m${l}Latency } }
	foreach l {LeaveJoinDelay LeaveToLeaveInterval MulticastPktToLeaveInterval} { foreach m {Min Max Avg} { lappend iptvCounters $m$l } }
	counterNames {*}$iptvCounters Timestamp TestResult TestState TestStartTime TestStopTime

	# channels of a block: {channelBlock groupAddress} per viewed channel number ("" when no channel block holds it)
	proc stbChannels {b} {
		set v [lc [attr $b ChannelforStb]]
		if {![exists $v]} { return {} }
		set cbs [blocksOf IptvChannelBlock]
		if {$::stc_standin::T($v) eq "iptvchannelblock"} { return [list [list $v [lindex [netAddrs [lc [attr $v MulticastParam-targets]]] 0]]] }
		set r {}
		for {set n [attr $v ChannelRangeStart 1]} {$n <= [attr $v ChannelRangeEnd 1] && [llength $r] < 4096} {incr n [expr {max(1, [attr $v ChannelRangeStep 1])}]} {
			set hit [list "" ""]
			foreach cb $cbs {
				set addrs [netAddrs [lc [attr $cb MulticastParam-targets]]]
				set i [expr {$n - [attr $cb ChannelStart 1]}]
				if {$i >= 0 && $i < max(1, [llength $addrs])} { set hit [list $cb [lindex $addrs $i]]; break }
			}
			lappend r $hit
		}
		return $r
	}
	proc hasSource {cb} {
		if {![exists $cb]} { return 0 }
		if {[isTrue [attr $cb UserDefinedSources]]} { return [expr {[llength [netAddrs [child $cb Ipv4NetworkBlock]]] > 0}] }
		set s [attr $cb TrafficSources-targets]
		foreach d $s { if {![exists [lc $d]]} { return 0 } }
		expr {[llength $s] > 0}
	}
	proc stbSourced {b} {
		set ch [stbChannels $b]
		foreach c $ch { if {![hasSource [lindex $c 0]]} { return 0 } }
		expr {[llength $ch] > 0}
	}
	proc iptvTest {} { ensureChild [project] IptvTestResults }

	proc perf_iptvstarttest {o} {
		set t [iptvTest]
		set blocks {}
		foreach b [opt $o stbblocklist [blocksOf IptvStbBlockConfig]] { lappend blocks [check [lc $b]] }
		set pass [expr {[llength $blocks] > 0}]
		foreach b $blocks { if {![stbSourced $b]} { set pass 0 } }
		xset $t blocks $blocks; xset $t ms 0; xset $t started ""; startRun $t
		xset $t limit [expr {1000 * [opt $o testtime 0]}]
		foreach {k v} [list TestResult [expr {$pass ? "PASS" : "FAIL"}] TestState RUNNING TestStopTime "" \
			TestStartTime [clock format [clock seconds] -format "%Y-%m-%d %H:%M:%S"] TestType [opt $o typeoftest] TestEnv [opt $o testenv]] {
			setAttr $t $k $v
		}
		return {}
	}
	proc perf_iptvstoptest {o} {
		set t [iptvTest]
		if {[xget $t started] ne ""} { stopRun $t; setAttr $t TestState STOPPED; setAttr $t TestStopTime [clock format [clock seconds] -format "%Y-%m-%d %H:%M:%S"] }
		return {}
	}
	# ms the test has run (up to its TestTime)
	proc iptvMs {} {
		set t [iptvTest]
		set ms [runMs $t]
		expr {[xget $t limit 0] > 0 ? min($ms, [xget $t limit 0]) : $ms}
	}
	# per block: each client joins its first channel, then changes channel every Interval ms
	# (ZAP_AND_VIEW: ChangesBeforeView changes, then ViewDuration seconds of viewing); a join fails without a source
	proc iptvCounts {blocks} {
		variable iptvCounters
		set all [zeros $iptvCounters]
		set t [iptvTest]
		foreach b $blocks {
			if {$b ni [xget $t blocks]} { set ms 0 } else { set ms [iptvMs] }
			set clients [deviceCount $b]
			set pr [lc [attr $b ProfileforStb]]
			set zaps 0
			if {[exists $pr] && $ms > 0} {
				set iv [expr {max(1, [attr $pr Interval 1])}]; set c [expr {max(1, [attr $pr ChangesBeforeView 1])}]
				if {[attr $pr ZapBehavior] eq "ZAP_AND_VIEW"} {
					set cyc [expr {$c * $iv + 1000 * [attr $pr ViewDuration 0]}]
					set zaps [expr {($ms / $cyc) * $c + min($c, ($ms % $cyc) / $iv)}]
				} else { set zaps [expr {$ms / $iv}] }
			}
			set joins [expr {$ms > 0 ? $clients * (1 + $zaps) : 0}]
			set ok [stbSourced $b]
			set pkts 0; set rate 0.0
			if {$ok && $ms > 0} {
				set addrs {}
				foreach c [stbChannels $b] { lappend addrs [lindex $c 1] }
				foreach sb [blocksOf StreamBlock] {
					set ip [child $sb ipv4:IPv4]
					if {$ip ne "" && [attr $ip destAddr] in $addrs} { incr pkts [sumTx $sb]; set rate [expr {$rate + [runFps $sb]}] }
				}
			}
			set all [sumDicts [list $all [dict create numclients $clients numofchannels [llength [stbChannels $b]] \
				numofchannelchanges [expr {$clients * $zaps}] joinfails [expr {$ok ? 0 : $joins}] totalpkts $pkts totalpktrate [num $rate]]]]
		}
		return $all
	}
	proc blocksWith {attr h} {
		set r {}
		foreach b [blocksOf IptvStbBlockConfig] { if {[lc [attr $b $attr]] eq $h} { lappend r $b } }
		return $r
	}
	proc comp_iptvstbblockresults {h} { iptvCounts [list [set ::stc_standin::P($h)]] }
	proc comp_iptvviewingprofileresults {h} { iptvCounts [blocksWith ProfileforStb [set ::stc_standin::P($h)]] }
	proc comp_iptvchannelresults {h} { iptvCounts [blocksWith ChannelforStb [set ::stc_standin::P($h)]] }
	proc comp_iptvportresults {h} {
		set p [ancestor $h port]
		set l {}
		foreach b [blocksOf IptvStbBlockConfig] { if {[devicePort $b] eq $p} { lappend l $b } }
		dict merge [iptvCounts $l] [dict create timestamp [clock seconds]]
	}
}

# ---------------------------------------------------------------- EOAM: continuity check between the end points of a maintenance association
namespace eval ::stc_standin {
	def EoamNodeConfig {} {EoamMaintenancePointConfig}
	def EoamMaintenancePointConfig {Meg "" MegEndPointId 1 MegLevel 0 Direction DOWN}
	def EoamMegConfig {MegIdFormat ICC_BASED MegId MEG_001 MegLevel 0 CcmInterval CCM_1S}
	def EoamRemoteMegEndPointConfig {RemoteMegEndPointId 1 RemoteMacAddr 00:00:00:00:00:00}
	def EoamContChkCommandConfig {EnableMulticastTarget TRUE UnicastTargetList ""}
	def EoamLink {LinkType "EOAM Link" LinkSrcDevice "" LinkDstDevice ""}
	def EoamPortConfig {} {EoamPortResults}
	variable eoamCounters {}
	foreach n {Ais ContChk DelayMeasurement Lck LinkTrace Loopback LossMeasurement} { lappend eoamCounters ${n}RxCount ${n}TxCount }
	lappend eoamCounters DroppedPktCount NumOfMegEndPoints NumOfMegs
	counterNames {*}$eoamCounters

	proc perf_linkcreate {o} {
		set src [check [lc [opt $o srcdev]]]; set dst [check [lc [opt $o dstdev]]]
		set l ""
		foreach c [children $src EoamLink] { if {[lc [attr $c LinkDstDevice]] eq $dst} { set l $c } }
		if {$l eq ""} { set l [new EoamLink $src] }
		foreach {k v} [list LinkType [opt $o linktype "EOAM Link"] LinkSrcDevice $src LinkDstDevice $dst] { setAttr $l $k $v }
		return [list -Link $l]
	}
	proc perf_eoamstartcontchk {o} {
		foreach c [opt $o contchkconfiglist] { set c [check [lc $c]]; if {[linkUp [devicePort $c]]} { startRun $c } }
		return {}
	}
	proc perf_eoamstopcontchk {o} { foreach c [opt $o contchkconfiglist] { set c [check [lc $c]]; xset $c sent [ccMsgs $c]; stopRun $c }; return {} }

	# messages a CC command sent: one at start, then one per CcmInterval of its MA, for each device
	proc ccMsgs {c} {
		set n [xget $c sent 0]
		if {[xget $c started] eq ""} { return $n }
		set ma [lc [attr [set ::stc_standin::P($c)] Meg]]
		set iv 1000.0
		if {[exists $ma] && [regexp -nocase {(\d+)(MS|S|M)$} [attr $ma CcmInterval] - v u]} { set iv [expr {$v * [dict get {ms 1.0 s 1000.0 m 60000.0} [lc $u]]}] }
		expr {$n + [deviceCount $c] * (1 + wide(([clock milliseconds] - [xget $c started]) / $iv))}
	}
	# a maintenance point receives the CC messages of the other end points of its MA (multicast, or unicast to its MAC);
	# those from an end point id that is not a remote end point of the MA are dropped
	proc mpCounts {mp} {
		set tx 0; set rx 0; set drop 0
		foreach c [children $mp EoamContChkCommandConfig] { incr tx [ccMsgs $c] }
		set ma [lc [attr $mp Meg]]
		if {[exists $ma] && [linkUp [devicePort $mp]]} {
			set mac [child [deviceOf $mp] EthIIIf]
			set mac [expr {$mac eq "" ? -1 : [macInt [attr $mac SourceMac]]}]
			set ids {}
			foreach r [children $ma EoamRemoteMegEndPointConfig] { lappend ids [attr $r RemoteMegEndPointId] }
			foreach q [blocksOf EoamMaintenancePointConfig] {
				if {$q eq $mp || [lc [attr $q Meg]] ne $ma || ![linkUp [devicePort $q]]} continue
				foreach c [children $q EoamContChkCommandConfig] {
					if {![isTrue [attr $c EnableMulticastTarget]]} {
						set to {}
						foreach m [string map {, " "} [attr $c UnicastTargetList]] { lappend to [macInt $m] }
						if {$mac ni $to} continue
					}
					if {[attr $q MegEndPointId] in $ids} { incr rx [ccMsgs $c] } else { incr drop [ccMsgs $c] }
				}
			}
		}
		dict create contchktxcount $tx contchkrxcount $rx droppedpktcount $drop
	}
	proc comp_eoamcontchklocalresults {h} { mpCounts [set ::stc_standin::P($h)] }
	proc comp_eoamportresults {h} {
		set p [ancestor $h port]
		set l {}; set megs {}
		foreach mp [blocksOf EoamMaintenancePointConfig] {
			if {[devicePort $mp] ne $p} continue
			lappend l [dict merge [mpCounts $mp] [dict create numofmegendpoints [deviceCount $mp]]]
			if {[attr $mp Meg] ne "" && [lc [attr $mp Meg]] ni $megs} { lappend megs [lc [attr $mp Meg]] }
		}
		dict merge [zeros $::stc_standin::eoamCounters] [sumDicts $l] [dict create numofmegs [llength $megs]]
	}
}
