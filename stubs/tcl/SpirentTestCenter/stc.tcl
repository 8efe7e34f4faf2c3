# A plain stand-in for the traffic-generator chassis and its automation API (the stc:: commands).
# It is NOT the real thing: no socket, no hardware. It keeps an in-memory object tree in this Tcl
# interpreter, and every answer is computed from that tree and from what was configured.
#
# Tunables (Tcl variables in ::stc_standin, read when a chassis is built; the env vars set their start values):
#   modules       (STC_STANDIN_MODULES, default 2)      modules per chassis built by stc::connect
#   ports         (STC_STANDIN_PORTS, default 4)        ports per module
#   groupPorts    (STC_STANDIN_GROUP_PORTS, default 1)  ports per port group (a reservation takes the group)
#   descriptions  (STC_STANDIN_DESCRIPTIONS, ';'-separated, default "10/100/1000 Mbps copper module")
#                 module n gets element (n-1) of the list, the last one repeats
#   user          (STC_STANDIN_USER, default $tcl_platform(user))  OwnerUserId given by a reservation
#   captureLimit  (STC_STANDIN_CAPTURE_LIMIT, default 1000)        frames a capture keeps
#   maxSubStreams (STC_STANDIN_MAX_SUBSTREAMS, default 4096)       sub-streams per stream block

package provide SpirentTestCenter 4.0

namespace eval ::stc {}
namespace eval ::stc_standin {
	proc envOr {name def} {
		if {[info exists ::env($name)] && $::env($name) ne ""} { return $::env($name) }
		return $def
	}
	variable modules [envOr STC_STANDIN_MODULES 2]
	variable ports [envOr STC_STANDIN_PORTS 4]
	variable groupPorts [envOr STC_STANDIN_GROUP_PORTS 1]
	variable descriptions [split [envOr STC_STANDIN_DESCRIPTIONS "10/100/1000 Mbps copper module"] ";"]
	variable user [envOr STC_STANDIN_USER $::tcl_platform(user)]
	variable captureLimit [envOr STC_STANDIN_CAPTURE_LIMIT 1000]
	variable maxSubStreams [envOr STC_STANDIN_MAX_SUBSTREAMS 4096]

	variable T; array set T {}    ;# handle -> lower-case type
	variable P; array set P {}    ;# handle -> parent handle
	variable C; array set C {}    ;# handle -> child handles
	variable A; array set A {}    ;# handle -> dict lower-case attribute -> value
	variable X; array set X {}    ;# handle -> internal state (not an attribute)
	variable cnt; array set cnt {} ;# type -> last number used
	variable disp; array set disp {parent parent children children}  ;# lower attribute -> name shown
	variable defs; array set defs {} ;# type -> {attrs children}
	variable runs; array set runs {} ;# generator -> running transmission
	variable TXS; array set TXS {}   ;# sb,sub -> frames sent
	variable RXS; array set RXS {}   ;# port,sb,sub -> frames received
	variable logFile ""
	variable session ""

	# type definitions: default attributes, default children
	proc def {type attrs {children {}}} {
		variable defs; variable disp
		foreach {k v} $attrs {
			set l [string tolower $k]
			if {![info exists disp($l)]} { set disp($l) $k }
		}
		set defs([string tolower $type]) [list $attrs $children]
	}
	def system {Name "StcSystem 1" Version 4.0} {AutomationOptions PhysicalChassisManager}
	def AutomationOptions {LogLevel WARN LogTo stdout}
	def PhysicalChassisManager {}
	def PhysicalChassis {Hostname "" IsConnected TRUE SerialNum "" Status CHASSIS_STATUS_UP}
	def PhysicalTestModule {Index 0 Status MODULE_STATUS_UP Description "" PartNum "" PortCount 0}
	def PhysicalPortGroup {Index 0 OwnerUserId "" ReservedByUser FALSE Status PORTGROUP_STATUS_UP}
	def PhysicalPort {Index 0 Location ""}
	def project {TestMode L2L3 SelectedTechnologyProfiles ""} {TestResultSetting ResultOptions}
	def TestResultSetting {SaveResultsRelativeTo NONE ResultsDirectory ""}
	def ResultOptions {ResultViewMode BASIC}
	def DeviceRole {}
	def port {Location "" Online FALSE ActivePhy "" UseDefaultHost TRUE AppliedPortRate 0} \
		{Generator Analyzer Capture EthernetCopper ArpNdReport ArpCache PingReport Host Dhcpv4PortConfig PppoxPortConfig IgmpPortConfig}
	def Generator {State STOPPED} {GeneratorConfig}
	def GeneratorConfig {SchedulingMode PORT_BASED DurationMode CONTINUOUS Duration 30 BurstSize 1 LoadUnit PERCENT_LINE_RATE FixedLoad 10 LoadMode FIXED}
	def Analyzer {State STOPPED} {AnalyzerConfig}
	def AnalyzerConfig {TimestampLatchMode START_OF_FRAME JumboFrameThreshold 1518 OversizeFrameThreshold 1518 UndersizeFrameThreshold 64}
	def Analyzer16BitFilter {Offset 0 StartOfRange 0 EndOfRange 65535 Mask 65535 FilterName ""}
	def Capture {State IDLE SrcMode TX_RX_MODE PktCount 0 BufferMode WRAP}
	foreach phy {EthernetCopper EthernetFiber Ethernet10GigCopper Ethernet10GigFiber} {
		def $phy {LinkStatus DOWN LineSpeed SPEED_UNKNOWN AutoNegotiation TRUE Duplex FULL Mtu 1500 EnforceMtuOnRx FALSE FlowControl FALSE DataPathMode NORMAL DeficitIdleCount FALSE}
	}
	def ArpNdReport {ArpNdStatus NONE SuccessfulCount 0 FailedCount 0}
	def ArpCache {ArpCacheData ""}
	def PingReport {AttemptedPingCount 0 SuccessfulPingCount 0 FailedPingCount 0 PingStatus NONE PingResult ""}
	def Host {DeviceCount 1 EnablePingResponse TRUE}
	def Dhcpv4PortConfig {RequestRate 100 ReleaseRate 100 SequenceType SEQUENTIAL}
	def PppoxPortConfig {ConnectRate 100 DisconnectRate 1000}
	def IgmpPortConfig {RatePps 100}
	def StreamBlock {Active TRUE State READY FrameLengthMode FIXED FixedFrameLength 128 MinFrameLength 128 MaxFrameLength 256 \
		StepFrameLength 1 FillType CONSTANT ConstantFillPattern 0 EnableStreamOnlyGeneration TRUE ShowAllHeaders FALSE \
		AffiliationStreamBlockLoadProfile "" AffiliationFrameLengthDistribution "" ExpectedRx-targets ""} \
		{StreamBlockLoadProfile ethernet:EthernetII ipv4:IPv4}
	def StreamBlockLoadProfile {Load 10 LoadUnit PERCENT_LINE_RATE Priority 0 BurstSize 1 StartDelay 0}
	def ethernet:EthernetII {dstMac 00:00:01:00:00:01 srcMac 00:10:94:00:00:02 etherType 88B5}
	def Vlans {}
	def Vlan {pri 000 cfi 0 id 100 type 8100}
	def ipv4:IPv4 {sourceAddr 192.85.1.2 destAddr 192.0.0.1 gateway 192.85.1.1 ttl 255 identification 0 totalLength 20 \
		fragOffset 0 protocol 253 prefixLength 24 checksum 0 ihl 5 version 4}
	def tosDiffserv {}
	def tos {precedence 0 dBit 0 tBit 0 rBit 0 mBit 0 reserved 0}
	def flags {dfBit 0 mfBit 0 reserved 0}
	def ipv6:IPv6 {sourceAddr 2000::2 destAddr 2000::1 hopLimit 255 trafficClass 0 flowLabel 0 nextHeader 59}
	def mpls:Mpls {label 0 exp 000 sBit 1 ttl 64}
	def pppoe:PPPoESession {version 1 type 1 code 0 sessionId 0 length 0}
	def ppp:PPP {protocolType 0021}
	def tcp:Tcp {sourcePort 1024 destPort 1024 seqNum 0 ackNum 0 window 4096}
	def udp:Udp {sourcePort 1024 destPort 1024 length 0 checksum 0}
	foreach t {EchoRequest EchoReply TimestampRequest TimestampReply InfoRequest InfoReply} {
		def icmp:Icmp$t {type 0 code 0 checksum 0 identifier 0 seqNum 0}
	}
	foreach t {DestUnreach Redirect SourceQuench TimeExceeded ParameterProblem} {
		def icmp:Icmp$t {type 0 code 0 checksum 0}
	}
	def rtp:RtpHeader {version 2 padding 0 extension 0 marker 0 payloadType 0 sequenceNumber 0 timestamp 0 ssrc 0 csrcCount 0}
	def csrc {}
	def CSRC {csrc 0}
	def custom:Custom {pattern ""}
	def RangeModifier {OffsetReference "" ModifierMode INCR RecycleCount 1 StepValue 1 Mask "" Data "" EnableStream FALSE RepeatCount 0}
	def TableModifier {OffsetReference "" Data "" EnableStream FALSE RepeatCount 0}
	def FrameLengthDistribution {} {FrameLengthDistributionSlot}
	def FrameLengthDistributionSlot {FrameLengthMode FIXED FixedFrameLength 128 MinFrameLength 128 MaxFrameLength 256 Weight 1}
	def ManualSchedule {}
	def ManualScheduleEntry {LoopCount 1 BurstCount 1 BurstSize 1 InterFrameGapUnit BYTES InterFrameGap 12 \
		InterBurstGapUnit BYTES InterBurstGap 12 InterEntryGapUnit BYTES InterEntryGap 12 \
		AffiliationManualScheduleEntryStreamBlock-targets "" LoopBackToEntry-targets ""}
	def ResultDataSet {ResultParent "" ConfigType "" ResultType "" ResultHandleList ""}

	# result types (values computed when read) and their counters
	variable resultTypes {generatorportresults analyzerportresults txstreamblockresults rxstreamblockresults txstreamresults filteredstreamresults}
	foreach {n} {TotalFrameCount TotalOctetCount TotalBitCount GeneratorSigFrameCount GeneratorVlanFrameCount
		TotalFrameRate TotalOctetRate TotalBitRate GeneratorSigFrameRate GeneratorVlanFrameRate SigFrameCount VlanFrameCount
		SigFrameRate VlanFrameRate FcsErrorFrameCount OversizeFrameCount UndersizeFrameCount PrbsBitErrorCount
		Ipv4ChecksumErrorCount TcpChecksumErrorCount UdpChecksumErrorCount FcsErrorFrameRate OversizeFrameRate
		UndersizeFrameRate PrbsBitErrorRate Ipv4ChecksumErrorRate TcpChecksumErrorRate UdpChecksumErrorRate
		FrameCount OctetCount FrameRate OctetRate InOrderFrameCount ReorderedFrameCount DroppedFrameCount
		DroppedFramePercent DuplicateFrameCount LateFrameCount TcpUdpChecksumErrorCount InOrderFrameRate
		ReorderedFrameRate DroppedFrameRate DroppedFramePercentRate DuplicateFrameRate LateFrameRate
		TcpUdpChecksumErrorRate AvgLatency MaxLatency MinLatency AvgJitter MaxJitter MinJitter StreamId Comp32
		BitCount BitRate PacketData PortName FpsLoad BpsLoad PercentageLoad} {
		set disp([string tolower $n]) $n
	}
}

# ---------------------------------------------------------------- object tree
namespace eval ::stc_standin {
	proc err {msg} { return -code error -errorcode {STC STANDIN} $msg }

	proc exists {h} { variable T; info exists T($h) }

	proc check {h} {
		if {![exists $h]} { err "invalid handle \"$h\"" }
		return $h
	}

	proc lc {s} { string tolower $s }

	# type name without its "ns:" prefix
	proc bare {t} { lindex [split $t :] end }

	proc typeMatch {t want} {
		set want [lc $want]
		expr {$t eq $want || [bare $t] eq [bare $want]}
	}

	proc new {type parent {handle ""}} {
		variable T; variable P; variable C; variable A; variable cnt; variable defs
		set lt [lc $type]
		if {$handle eq ""} {
			if {$lt eq "system"} {
				set handle system1
			} else {
				if {![info exists cnt($lt)]} { set cnt($lt) 0 }
				set handle $lt[incr cnt($lt)]
			}
		}
		if {[exists $handle]} { err "handle \"$handle\" is in use" }
		set T($handle) $lt
		set P($handle) $parent
		set C($handle) {}
		set A($handle) [dict create name $handle]
		if {$parent ne ""} { lappend C($parent) $handle }
		if {[info exists defs($lt)]} {
			lassign $defs($lt) attrs children
			foreach {k v} $attrs { dict set A($handle) [lc $k] $v }
			foreach ch $children { new $ch $handle }
		}
		if {[llength [info commands ::stc_standin::on_$lt]]} { on_$lt $handle }
		return $handle
	}

	proc attr {h k {def ""}} {
		variable A
		set k [lc $k]
		if {[dict exists $A($h) $k]} { return [dict get $A($h) $k] }
		return $def
	}

	proc setAttr {h k v} {
		variable A; variable T; variable disp
		set l [lc $k]
		if {![info exists disp($l)]} { set disp($l) $k }
		dict set A($h) $l $v
		if {[llength [info commands ::stc_standin::cfg_$T($h)]]} { cfg_$T($h) $h $l $v }
	}

	proc children {h {type ""}} {
		variable C; variable T
		if {$type eq ""} { return $C($h) }
		set r {}
		foreach c $C($h) { if {[typeMatch $T($c) $type]} { lappend r $c } }
		return $r
	}

	proc child {h type} { lindex [children $h $type] 0 }

	# all objects of a type below h
	proc findAll {h type} {
		variable C; variable T
		set r {}
		foreach c $C($h) {
			if {[typeMatch $T($c) $type]} { lappend r $c }
			lappend r {*}[findAll $c $type]
		}
		return $r
	}

	proc ancestor {h type} {
		variable P; variable T
		while {$h ne ""} {
			if {[typeMatch $T($h) $type]} { return $h }
			set h $P($h)
		}
		return ""
	}

	proc remove {h} {
		variable T; variable P; variable C; variable A; variable X; variable runs
		foreach c $C($h) { remove $c }
		if {[llength [info commands ::stc_standin::del_$T($h)]]} { del_$T($h) $h }
		set p $P($h)
		if {$p ne "" && [info exists C($p)]} {
			set i [lsearch -exact $C($p) $h]
			if {$i >= 0} { set C($p) [lreplace $C($p) $i $i] }
		}
		unset T($h) P($h) C($h) A($h)
		array unset X $h
		array unset runs $h
	}

	proc project {} { lindex [children system1 project] 0 }

	proc projectPorts {} {
		set pr [project]
		if {$pr eq ""} { return {} }
		children $pr port
	}

	# arguments "-k v -k v" -> dict with lower-case keys
	proc opts {arglist} {
		set d [dict create]
		foreach {k v} $arglist { dict set d [lc [string trimleft $k -]] $v }
		return $d
	}

	proc opt {d k {def ""}} {
		if {[dict exists $d $k]} { return [dict get $d $k] }
		return $def
	}

	proc num {x} { expr {round($x * 1e6) / 1e6} }

	proc isTrue {v} { expr {[string is true -strict $v]} }

	proc log {line} {
		variable logFile
		if {$logFile eq ""} return
		if {[catch {set f [open $logFile a]; puts $f "[clock format [clock seconds] -format %H:%M:%S] $line"; close $f}]} {
			set logFile ""
		}
	}

	proc cfg_automationoptions {h k v} {
		variable logFile
		if {$k eq "logto"} {
			set logFile [expr {[lc $v] in {stdout stderr ""} ? "" : $v}]
			log "log opened at level [attr $h LogLevel]"
		}
	}
}

# ---------------------------------------------------------------- the stc:: commands
namespace eval ::stc_standin {
	# computed attributes of an object, as a dict lower-case name -> value
	proc computed {h} {
		variable T
		if {[llength [info commands ::stc_standin::comp_$T($h)]]} { return [comp_$T($h) $h] }
		return {}
	}

	proc getOne {h key} {
		variable A; variable P; variable C
		set k [lc [string trimleft $key -]]
		if {$k eq "children"} { return $C($h) }
		if {$k eq "parent"} { return $P($h) }
		if {[string match children-* $k]} {
			set t [string range $k 9 end]
			if {$::stc_standin::T($h) eq "port" && [typeMatch emulateddevice $t]} {
				set r {}
				foreach d [findAll [project] EmulatedDevice] { if {[lc [attr $d AffiliatedPort]] eq $h} { lappend r $d } }
				return $r
			}
			return [children $h $t]
		}
		set cd [computed $h]
		if {[dict exists $cd $k]} { return [dict get $cd $k] }
		if {[dict exists $A($h) $k]} { return [dict get $A($h) $k] }
		err "invalid attribute \"$key\" for object $h"
	}

	proc getAll {h} {
		variable A; variable P; variable C; variable disp
		set d [dict merge $A($h) [computed $h]]
		set r {}
		dict for {k v} $d {
			lappend r -[expr {[info exists disp($k)] ? $disp($k) : $k}] $v
		}
		lappend r -children $C($h) -parent $P($h)
		return $r
	}

	# every command first brings the running transmissions up to now
	proc enter {cmd arglist} {
		log "stc::$cmd $arglist"
		tick
	}
}

proc ::stc::create {type args} {
	::stc_standin::enter create [list $type {*}$args]
	set o [::stc_standin::opts $args]
	set parent ""
	if {[dict exists $o under]} {
		set parent [::stc_standin::check [string tolower [dict get $o under]]]
		dict unset o under
	} elseif {[string tolower $type] eq "project"} {
		set parent system1
	} else {
		::stc_standin::err "create $type: -under is missing"
	}
	set h [::stc_standin::new $type $parent]
	set rest {}
	foreach {k v} $args { if {[string tolower $k] ne "-under"} { ::stc_standin::setAttr $h [string trimleft $k -] $v } }
	return $h
}

proc ::stc::config {h args} {
	::stc_standin::enter config [list $h {*}$args]
	set h [::stc_standin::check [string tolower $h]]
	if {[llength $args] % 2} { ::stc_standin::err "config $h: attribute without value" }
	foreach {k v} $args { ::stc_standin::setAttr $h [string trimleft $k -] $v }
	return ""
}

proc ::stc::get {h args} {
	::stc_standin::enter get [list $h {*}$args]
	set h [::stc_standin::check [string tolower $h]]
	::stc_standin::syncResults
	if {[llength $args] == 0} { return [::stc_standin::getAll $h] }
	if {[llength $args] == 1} { return [::stc_standin::getOne $h [lindex $args 0]] }
	set r {}
	foreach k $args { lappend r $k [::stc_standin::getOne $h $k] }
	return $r
}

proc ::stc::delete {h} {
	::stc_standin::enter delete [list $h]
	set h [::stc_standin::check [string tolower $h]]
	if {$h eq "system1"} { ::stc_standin::err "system1 can't be deleted" }
	::stc_standin::remove $h
	return ""
}

proc ::stc::perform {cmd args} {
	::stc_standin::enter perform [list $cmd {*}$args]
	set name [string tolower $cmd]
	if {[string match *command $name] && [llength [info commands ::stc_standin::perf_[string range $name 0 end-7]]]} {
		set name [string range $name 0 end-7]
	}
	if {![llength [info commands ::stc_standin::perf_$name]]} { ::stc_standin::err "unknown command \"$cmd\"" }
	set r [::stc_standin::perf_$name [::stc_standin::opts $args]]
	return [list -State COMPLETED -Status "" {*}$r]
}

proc ::stc::subscribe {args} {
	::stc_standin::enter subscribe $args
	set o [::stc_standin::opts $args]
	set pr [::stc_standin::check [string tolower [::stc_standin::opt $o parent [::stc_standin::project]]]]
	set rp [::stc_standin::check [string tolower [::stc_standin::opt $o resultparent $pr]]]
	set ds [::stc_standin::new ResultDataSet $pr]
	foreach {k n} {configtype ConfigType resulttype ResultType} {
		if {![dict exists $o $k]} { ::stc_standin::err "subscribe: -$n is missing" }
		::stc_standin::setAttr $ds $n [dict get $o $k]
	}
	::stc_standin::setAttr $ds ResultParent $rp
	::stc_standin::syncResults
	return $ds
}

proc ::stc::unsubscribe {ds} {
	::stc_standin::enter unsubscribe [list $ds]
	::stc_standin::remove [::stc_standin::check [string tolower $ds]]
	return ""
}

proc ::stc::connect {args} {
	::stc_standin::enter connect $args
	foreach addr $args { ::stc_standin::buildChassis $addr }
	return ""
}

proc ::stc::disconnect {args} {
	::stc_standin::enter disconnect $args
	foreach addr $args { ::stc_standin::dropChassis $addr }
	return ""
}

proc ::stc::apply {} {
	::stc_standin::enter apply {}
	::stc_standin::updateLinks
	return ""
}

proc ::stc::release {args} {
	::stc_standin::enter release $args
	foreach loc [join $args] { ::stc_standin::releaseLocation $loc }
	return ""
}

proc ::stc::help {args} { return "plain chassis stand-in: create config get delete perform subscribe connect disconnect apply release" }

# ---------------------------------------------------------------- chassis, reservation, links
namespace eval ::stc_standin {
	proc xget {h k {def ""}} {
		variable X
		if {[info exists X($h)] && [dict exists $X($h) $k]} { return [dict get $X($h) $k] }
		return $def
	}
	proc xset {h k v} { variable X; dict set X($h) $k $v }

	proc chassisOf {addr} {
		foreach ch [children [child system1 PhysicalChassisManager] PhysicalChassis] {
			if {[lc [attr $ch Hostname]] eq [lc $addr]} { return $ch }
		}
		return ""
	}

	proc buildChassis {addr} {
		variable modules; variable ports; variable groupPorts; variable descriptions
		if {$addr eq ""} { err "connect: no chassis address" }
		if {[chassisOf $addr] ne ""} return
		set ch [new PhysicalChassis [child system1 PhysicalChassisManager]]
		setAttr $ch Hostname $addr
		setAttr $ch Name "Chassis $addr"
		for {set m 1} {$m <= $modules} {incr m} {
			set mod [new PhysicalTestModule $ch]
			set d [lindex $descriptions [expr {min($m, [llength $descriptions]) - 1}]]
			foreach {k v} [list Index $m Description $d PortCount $ports PartNum "STANDIN-$m" Name "Module $m"] { setAttr $mod $k $v }
			set g ""
			for {set p 1} {$p <= $ports} {incr p} {
				if {($p - 1) % max(1, $groupPorts) == 0} {
					set g [new PhysicalPortGroup $mod]
					setAttr $g Index [expr {($p - 1) / max(1, $groupPorts) + 1}]
				}
				set pp [new PhysicalPort $g]
				foreach {k v} [list Index $p Location "//$addr/$m/$p" Name "Port //$m/$p"] { setAttr $pp $k $v }
			}
		}
	}

	proc dropChassis {addr} {
		set ch [chassisOf $addr]
		if {$ch eq ""} return
		remove $ch
		mapPorts
	}

	# "host/1/2" or "//host/1/2" -> physical port handle or ""
	proc physPort {loc} {
		set parts [split [string trimleft $loc /] /]
		if {[llength $parts] != 3} { return "" }
		lassign $parts addr slot port
		set ch [chassisOf $addr]
		if {$ch eq ""} { return "" }
		foreach mod [children $ch PhysicalTestModule] {
			if {[attr $mod Index] ne $slot} continue
			foreach pp [findAll $mod PhysicalPort] {
				if {[attr $pp Index] eq $port} { return $pp }
			}
		}
		return ""
	}

	proc reserve {loc revoke} {
		variable user
		set pp [physPort $loc]
		if {$pp eq ""} { err "port $loc: no such port on a connected chassis" }
		set g [ancestor $pp PhysicalPortGroup]
		set owner [attr $g OwnerUserId]
		if {$owner ne "" && $owner ne $user && !$revoke} { err "port $loc is reserved by $owner" }
		setAttr $g OwnerUserId $user
		setAttr $g ReservedByUser TRUE
		mapPorts
	}

	proc releaseLocation {loc} {
		set pp [physPort $loc]
		if {$pp eq ""} { err "release: no such port $loc" }
		set g [ancestor $pp PhysicalPortGroup]
		setAttr $g OwnerUserId ""
		setAttr $g ReservedByUser FALSE
		mapPorts
	}

	# a project port is online when its location is a port we hold
	proc mapPorts {} {
		variable user
		foreach p [projectPorts] {
			set pp [physPort [attr $p Location]]
			set on [expr {$pp ne "" && [attr [ancestor $pp PhysicalPortGroup] OwnerUserId] eq $user}]
			dict set ::stc_standin::A($p) online [expr {$on ? "TRUE" : "FALSE"}]
			set n [attr $p Name]
			if {$on && [string match "* (offline)" $n]} { dict set ::stc_standin::A($p) name [string range $n 0 end-10] }
			if {!$on && [xget $p loaded 0] && ![string match "* (offline)" $n]} { dict set ::stc_standin::A($p) name "$n (offline)" }
		}
		updateLinks
	}

	proc isPhy {h} { variable T; string match ethernet* $T($h) }

	proc updateLinks {} {
		foreach p [projectPorts] {
			set up [expr {[isTrue [attr $p Online]] && ![xget $p broken 0]}]
			foreach ph [children $p] {
				if {![isPhy $ph] || [string match *:* $::stc_standin::T($ph)]} continue
				dict set ::stc_standin::A($ph) linkstatus [expr {$up && $ph eq [attr $p ActivePhy] ? "UP" : "DOWN"}]
			}
		}
	}

	proc linkUp {p} {
		set ph [attr $p ActivePhy]
		expr {[exists $ph] && [attr $ph LinkStatus] eq "UP"}
	}

	proc on_port {h} {
		dict set ::stc_standin::A($h) activephy [child $h EthernetCopper]
		dict set ::stc_standin::A($h) name "Port $h"
	}
	proc cfg_port {h k v} {
		if {$k in {activephy location online}} { mapPorts }
	}

	# speed in Mbps: the phy's line speed when set, else the module's description
	proc portSpeed {p} {
		set ph [attr $p ActivePhy]
		if {[exists $ph]} {
			switch -- [string toupper [attr $ph LineSpeed]] {
				SPEED_10M { return 10 } SPEED_100M { return 100 } SPEED_1G { return 1000 } SPEED_10G { return 10000 }
			}
			if {[string match *10gig* $::stc_standin::T($ph)]} { return 10000 }
		}
		set pp [physPort [attr $p Location]]
		if {$pp ne ""} {
			set d [attr [ancestor $pp PhysicalTestModule] Description]
			if {[string match *10G* $d]} { return 10000 }
			if {[string match *1G* $d] || [string match *10/100/1000* $d]} { return 1000 }
			if {[string match *10/100* $d]} { return 100 }
		}
		return 1000
	}

	proc perf_cstestsessionconnect {o} {
		variable session
		set session [opt $o host]
		return [list -TestSessionName "standin@$session"]
	}

	proc perf_cstestsessiondisconnect {o} {
		variable session
		set session ""
		if {[isTrue [opt $o terminate FALSE]]} {
			foreach ch [children [child system1 PhysicalChassisManager] PhysicalChassis] { dropChassis [attr $ch Hostname] }
		}
		return {}
	}

	proc perf_reserveport {o} {
		set revoke [isTrue [opt $o revokeowner FALSE]]
		foreach loc [opt $o location] { reserve $loc $revoke }
		return {}
	}

	proc perf_setupportmappings {o} { mapPorts; return {} }

	proc perf_attachports {o} {
		set list [opt $o portlist [projectPorts]]
		foreach p $list {
			set p [check [lc $p]]
			set loc [attr $p Location]
			if {[isTrue [opt $o autoconnect TRUE]]} { buildChassis [lindex [split [string trimleft $loc /] /] 0] }
			reserve $loc [isTrue [opt $o revokeowner FALSE]]
		}
		return {}
	}

	proc perf_releaseport {o} {
		foreach loc [opt $o location] { releaseLocation $loc }
		return {}
	}

	proc perf_l2testbreaklink {o} {
		foreach p [opt $o port] { xset [check [lc $p]] broken 1 }
		updateLinks
		return {}
	}

	proc perf_l2testrestorelink {o} {
		foreach p [opt $o port] { xset [check [lc $p]] broken 0 }
		updateLinks
		return {}
	}
}

# ---------------------------------------------------------------- stream blocks: lengths, loads, sub-streams
namespace eval ::stc_standin {
	proc on_streamblock {h} {
		dict set ::stc_standin::A($h) affiliationstreamblockloadprofile [child $h StreamBlockLoadProfile]
		dict set ::stc_standin::A($h) name "StreamBlock $h"
	}
	proc on_framelengthdistribution {h} {}

	# length (with FCS) of frame i of a stream block
	proc lenOf {sb i} {
		set mode [lc [attr $sb FrameLengthMode]]
		set min [attr $sb MinFrameLength]; set max [attr $sb MaxFrameLength]; set step [expr {max(1, [attr $sb StepFrameLength])}]
		switch -- $mode {
			incr - decr {
				set n [expr {($max - $min) / $step + 1}]
				return [expr {$mode eq "incr" ? $min + ($i % $n) * $step : $max - ($i % $n) * $step}]
			}
			random { return [expr {$min + (($i * 2654435761 + 12345) % 4294967296) % ($max - $min + 1)}] }
			imix {
				set slots [imixSlots $sb]
				if {[llength $slots]} {
					set tot 0
					foreach {l w} $slots { incr tot $w }
					set r [expr {$i % max(1, $tot)}]
					foreach {l w} $slots { if {$r < $w} { return $l }; incr r -$w }
				}
			}
		}
		return [attr $sb FixedFrameLength]
	}

	proc imixSlots {sb} {
		set d [attr $sb AffiliationFrameLengthDistribution]
		set r {}
		if {[exists [lc $d]]} {
			foreach s [children [lc $d] FrameLengthDistributionSlot] { lappend r [attr $s FixedFrameLength] [attr $s Weight] }
		}
		return $r
	}

	# average, minimum and maximum length
	proc lenStats {sb} {
		set mode [lc [attr $sb FrameLengthMode]]
		set min [attr $sb MinFrameLength]; set max [attr $sb MaxFrameLength]
		switch -- $mode {
			incr - decr {
				set step [expr {max(1, [attr $sb StepFrameLength])}]
				set n [expr {($max - $min) / $step + 1}]
				return [list [expr {$min + ($n - 1) * $step / 2.0}] $min [expr {$min + ($n - 1) * $step}]]
			}
			random { return [list [expr {($min + $max) / 2.0}] $min $max] }
			imix {
				set slots [imixSlots $sb]
				if {[llength $slots]} {
					set s 0; set w 0; set lo {}; set hi 0
					foreach {l wt} $slots { set s [expr {$s + $l * $wt}]; incr w $wt; if {$lo eq "" || $l < $lo} { set lo $l }; set hi [expr {max($hi, $l)}] }
					return [list [expr {$s / double(max(1, $w))}] $lo $hi]
				}
			}
		}
		set f [attr $sb FixedFrameLength]
		return [list [expr {double($f)}] $f $f]
	}

	proc avgLen {sb} { lindex [lenStats $sb] 0 }

	proc unitFps {load unit len speed} {
		switch -- [string toupper $unit] {
			FRAMES_PER_SECOND { return [expr {double($load)}] }
			BITS_PER_SECOND { return [expr {$load / ($len * 8.0)}] }
			KILOBITS_PER_SECOND { return [expr {$load * 1e3 / ($len * 8.0)}] }
			MEGABITS_PER_SECOND { return [expr {$load * 1e6 / ($len * 8.0)}] }
			INTER_BURST_GAP { return [expr {$speed * 1e6 / (($len + $load) * 8.0)}] }
		}
		return [expr {$load / 100.0 * $speed * 1e6 / (($len + 20) * 8.0)}]
	}

	proc portOf {sb} { ancestor $sb port }

	proc activeBlocks {p} {
		set r {}
		foreach sb [children $p StreamBlock] { if {[isTrue [attr $sb Active]]} { lappend r $sb } }
		return $r
	}

	# frames per second a stream block is configured for
	proc sbFps {sb} {
		set p [portOf $sb]
		set cfg [child [child $p Generator] GeneratorConfig]
		set len [avgLen $sb]
		set speed [portSpeed $p]
		if {[lc [attr $cfg SchedulingMode]] eq "port_based"} {
			set n [llength [activeBlocks $p]]
			return [unitFps [expr {[attr $cfg FixedLoad] / double(max(1, $n))}] [attr $cfg LoadUnit] $len $speed]
		}
		set lp [lc [attr $sb AffiliationStreamBlockLoadProfile]]
		if {![exists $lp]} { return 0.0 }
		return [unitFps [attr $lp Load] [attr $lp LoadUnit] $len $speed]
	}

	proc comp_streamblock {sb} {
		set fps [sbFps $sb]
		set len [avgLen $sb]
		set speed [portSpeed [portOf $sb]]
		return [dict create fpsload [num $fps] bpsload [num [expr {$fps * $len * 8}]] \
			percentageload [num [expr {$fps * ($len + 20) * 8 * 100.0 / ($speed * 1e6)}]]]
	}

	proc modifiers {sb} {
		set r {}
		foreach c [children $sb] {
			if {$::stc_standin::T($c) in {rangemodifier tablemodifier}} { lappend r $c }
		}
		return $r
	}

	proc subCount {sb} {
		variable maxSubStreams
		set n 1
		foreach m [modifiers $sb] {
			if {![isTrue [attr $m EnableStream]]} continue
			if {$::stc_standin::T($m) eq "rangemodifier"} {
				set n [expr {$n * max(1, [attr $m RecycleCount])}]
			} else {
				set n [expr {$n * max(1, [llength [attr $m Data]])}]
			}
		}
		return [expr {min($n, $maxSubStreams)}]
	}

	# stream id: port position in the project in the upper 16 bits, running sub-stream number in the lower
	proc streamId {sb k} {
		set p [portOf $sb]
		set off 0
		foreach b [children $p StreamBlock] {
			if {$b eq $sb} break
			incr off [subCount $b]
		}
		return [expr {(([lsearch -exact [projectPorts] $p] + 1) << 16) | (($off + $k) & 0xffff)}]
	}

	proc hasVlan {sb} {
		set eth [child $sb ethernet:EthernetII]
		expr {$eth ne "" && [llength [findAll $eth Vlan]] > 0}
	}
}

# ---------------------------------------------------------------- transmission and results
namespace eval ::stc_standin {
	# frames among the first n whose index is k modulo m
	proc share {n k m} { expr {$n > $k ? ($n - $k + $m - 1) / $m : 0} }

	# bursts: Duration x BurstSize frames, taken by the active blocks in turn, each its load profile's BurstSize per turn
	proc burstQuotas {blocks total} {
		set sizes {}
		foreach sb $blocks {
			set lp [lc [attr $sb AffiliationStreamBlockLoadProfile]]
			lappend sizes [expr {[exists $lp] ? max(1, [attr $lp BurstSize]) : 1}]
		}
		set cycle [expr {max(1, [tcl::mathop::+ 0 {*}$sizes])}]
		set turns [expr {$total / $cycle}]
		set left [expr {$total - $turns * $cycle}]
		set q {}
		foreach sb $blocks s $sizes {
			set extra [expr {min($s, $left)}]
			incr left -$extra
			lappend q $sb [expr {$turns * $s + $extra}]
		}
		return $q
	}

	proc manualQuotas {cfg blocks} {
		set q [dict create]
		foreach sb $blocks { dict set q $sb 0 }
		foreach ms [children $cfg ManualSchedule] {
			foreach e [children $ms ManualScheduleEntry] {
				set sb [lc [attr $e AffiliationManualScheduleEntryStreamBlock-targets]]
				if {[dict exists $q $sb]} {
					dict incr q $sb [expr {[attr $e LoopCount] * [attr $e BurstCount] * [attr $e BurstSize]}]
				}
			}
		}
		return $q
	}

	proc startGenerator {g} {
		variable runs
		if {[info exists runs($g)]} return
		set p [ancestor $g port]
		set cfg [child $g GeneratorConfig]
		set blocks [activeBlocks $p]
		set mode [lc [attr $cfg DurationMode]]
		set fps [dict create]
		set sum 0.0
		foreach sb $blocks { dict set fps $sb [sbFps $sb]; set sum [expr {$sum + [dict get $fps $sb]}] }
		set T -1
		set quota [dict create]
		if {[lc [attr $cfg SchedulingMode]] eq "manual_based"} {
			set quota [manualQuotas $cfg $blocks]
			set mode bursts
		} elseif {$mode eq "bursts"} {
			set quota [burstQuotas $blocks [expr {wide([attr $cfg Duration]) * [attr $cfg BurstSize]}]]
		} elseif {$mode eq "seconds"} {
			set T [expr {wide([attr $cfg Duration] * 1000)}]
			foreach sb $blocks { dict set quota $sb [expr {wide([dict get $fps $sb] * [attr $cfg Duration])}] }
		}
		if {$mode eq "bursts"} {
			set tot 0
			dict for {sb n} $quota { incr tot $n }
			set T [expr {$sum > 0 ? wide(ceil($tot * 1000.0 / $sum)) : 0}]
		}
		set sent [dict create]
		foreach sb $blocks { dict set sent $sb 0 }
		set runs($g) [dict create start [clock milliseconds] T $T mode $mode fps $fps quota $quota sent $sent]
		setAttr $g State RUNNING
		foreach sb $blocks { setAttr $sb State RUNNING }
	}

	proc finishGenerator {g} {
		variable runs
		if {![info exists runs($g)]} return
		set blocks [dict keys [dict get $runs($g) sent]]
		unset runs($g)
		setAttr $g State STOPPED
		foreach sb $blocks { if {[exists $sb]} { setAttr $sb State READY } }
	}

	# bring every running generator up to now
	proc tick {} {
		variable runs
		set now [clock milliseconds]
		foreach g [array names runs] {
			if {![exists $g]} { unset runs($g); continue }
			set r $runs($g)
			set t [expr {$now - [dict get $r start]}]
			set T [dict get $r T]
			dict for {sb sent} [dict get $r sent] {
				if {![exists $sb]} continue
				switch -- [dict get $r mode] {
					continuous { set want [expr {wide([dict get $r fps $sb] * $t / 1000.0)}] }
					default {
						set q [dict get $r quota $sb]
						set want [expr {$t >= $T ? $q : wide($q * double($t) / $T)}]
					}
				}
				if {$want > $sent} {
					deliver $sb $sent [expr {$want - $sent}]
					dict set runs($g) sent $sb $want
				}
			}
			if {$T >= 0 && $t >= $T} { finishGenerator $g }
		}
	}

	# ports that get what a stream block sends now
	proc receivers {sb} {
		set p [portOf $sb]
		if {![linkUp $p]} { return {} }
		set ph [attr $p ActivePhy]
		if {[exists $ph] && [string toupper [attr $ph DataPathMode]] eq "LOCAL_LOOPBACK"} {
			set to [list $p]
		} else {
			set to {}
			foreach t [attr $sb ExpectedRx-targets] { if {[exists [lc $t]]} { lappend to [ancestor [lc $t] port] } }
			if {![llength $to]} {
				foreach q [projectPorts] { if {$q ne $p} { lappend to $q } }
			}
		}
		set r {}
		foreach q $to {
			if {$q ne "" && [attr [child $q Analyzer] State] eq "RUNNING" && [linkUp $q]} { lappend r $q }
		}
		return $r
	}

	proc deliver {sb from n} {
		variable TXS; variable RXS
		set m [subCount $sb]
		set rx [receivers $sb]
		for {set k 0} {$k < $m} {incr k} {
			set c [expr {[share [expr {$from + $n}] $k $m] - [share $from $k $m]}]
			if {$c <= 0} continue
			if {![info exists TXS($sb,$k)]} { set TXS($sb,$k) 0 }
			incr TXS($sb,$k) $c
			foreach q $rx {
				if {![info exists RXS($q,$sb,$k)]} { set RXS($q,$sb,$k) 0 }
				incr RXS($q,$sb,$k) $c
			}
		}
		set p [portOf $sb]
		set cap [child $p Capture]
		if {[string toupper [attr $cap SrcMode]] ne "RX_MODE"} { capture $cap $sb $from $n }
		foreach q $rx {
			set cap [child $q Capture]
			if {[string toupper [attr $cap SrcMode]] ne "TX_MODE"} { capture $cap $sb $from $n }
		}
	}

	proc capture {cap sb from n} {
		variable captureLimit
		if {[attr $cap State] ne "RUNNING"} return
		set frames [xget $cap frames]
		for {set i $from} {$i < $from + $n && [llength $frames] < $captureLimit} {incr i} {
			lappend frames [frameHex $sb $i]
		}
		xset $cap frames $frames
		dict set ::stc_standin::A($cap) pktcount [llength $frames]
	}

	proc perf_generatorstart {o} {
		foreach g [opt $o generatorlist] { startGenerator [check [lc $g]] }
		return {}
	}
	proc perf_generatorstop {o} {
		foreach g [opt $o generatorlist] { finishGenerator [check [lc $g]] }
		return {}
	}
	proc perf_analyzerstart {o} {
		foreach a [opt $o analyzerlist] { setAttr [check [lc $a]] State RUNNING }
		return {}
	}
	proc perf_analyzerstop {o} {
		foreach a [opt $o analyzerlist] { setAttr [check [lc $a]] State STOPPED }
		return {}
	}
	proc perf_streamblockstart {o} {
		foreach sb [opt $o streamblocklist] { setAttr [check [lc $sb]] Active TRUE }
		return {}
	}
	proc perf_streamblockstop {o} {
		foreach sb [opt $o streamblocklist] { setAttr [check [lc $sb]] Active FALSE }
		return {}
	}

	proc perf_resultsclearall {o} {
		variable TXS; variable RXS
		set ports [opt $o portlist [projectPorts]]
		foreach p $ports {
			set p [check [lc $p]]
			foreach sb [children $p StreamBlock] { array unset TXS $sb,* }
			array unset RXS $p,*
		}
		return {}
	}
	proc perf_resultsclearview {o} { perf_resultsclearall {} }

	proc perf_refreshresultview {o} { syncResults; return {} }

	# result objects follow the subscriptions and what was sent and received
	proc ensureChild {h type} {
		set c [child $h $type]
		if {$c eq ""} { set c [new $type $h] }
		return $c
	}

	proc syncResults {} {
		variable T; variable RXS
		set pr [project]
		if {$pr eq ""} return
		foreach ds [children $pr ResultDataSet] {
			set rp [lc [attr $ds ResultParent]]
			if {![exists $rp]} { dict set ::stc_standin::A($ds) resulthandlelist ""; continue }
			set ct [attr $ds ConfigType]
			set rt [lc [attr $ds ResultType]]
			set cos [expr {[typeMatch $T($rp) $ct] ? [list $rp] : [findAll $rp $ct]}]
			set list {}
			foreach co $cos {
				switch -- $rt {
					txstreamresults {
						set m [subCount $co]
						foreach c [children $co TxStreamResults] {
							if {[xget $c sub] >= $m} { remove $c } else { set have([xget $c sub]) $c }
						}
						for {set k 0} {$k < $m} {incr k} {
							if {![info exists have($k)]} { set have($k) [new TxStreamResults $co]; xset $have($k) sub $k }
							lappend list $have($k)
						}
						array unset have
					}
					filteredstreamresults {
						set p [ancestor $co port]
						foreach c [children $co FilteredStreamResults] {
							set key $p,[xget $c sb],[xget $c sub]
							if {![info exists RXS($key)]} { remove $c } else { set have($key) $c }
						}
						foreach key [lsort -dictionary [array names RXS $p,*]] {
							lassign [split $key ,] - sb k
							if {![info exists have($key)]} {
								set have($key) [new FilteredStreamResults $co]
								xset $have($key) sb $sb
								xset $have($key) sub $k
							}
							lappend list $have($key)
						}
						array unset have
					}
					default { lappend list [ensureChild $co $rt] }
				}
			}
			dict set ::stc_standin::A($ds) resulthandlelist $list
		}
	}

	proc sumTx {sb} {
		variable TXS
		set n 0
		foreach k [array names TXS $sb,*] { incr n $TXS($k) }
		return $n
	}

	proc runFps {sb} {
		variable runs
		set g [child [portOf $sb] Generator]
		if {[info exists runs($g)] && [dict exists $runs($g) fps $sb]} { return [dict get $runs($g) fps $sb] }
		return 0.0
	}

	proc rxFps {p sb} { expr {$p in [receivers $sb] ? [runFps $sb] : 0.0} }

	# counters for frames n of stream block sb
	proc counts {sb n fps {prefix ""}} {
		set len [expr {$sb eq "" ? 0 : [avgLen $sb]}]
		set o [expr {wide(round($n * $len))}]
		return [dict create ${prefix}framecount $n ${prefix}octetcount $o ${prefix}bitcount [expr {$o * 8}] \
			${prefix}framerate [expr {round($fps)}] ${prefix}octetrate [expr {round($fps * $len)}] ${prefix}bitrate [expr {round($fps * $len * 8)}]]
	}

	proc addCounts {a b} {
		dict for {k v} $b { dict set a $k [expr {[dict exists $a $k] ? [dict get $a $k] + $v : $v}] }
		return $a
	}

	proc latency {p sb} {
		lassign [lenStats $sb] avg min max
		set s [portSpeed $p]
		return [dict create avglatency [expr {$avg * 8.0 / $s}] minlatency [expr {$min * 8.0 / $s}] maxlatency [expr {$max * 8.0 / $s}] \
			avgjitter 0 minjitter 0 maxjitter [expr {($max - $min) * 8.0 / $s}]]
	}

	proc comp_generatorportresults {h} {
		set p [ancestor $h port]
		set d [counts "" 0 0 total]
		set v 0; set vr 0.0
		foreach sb [children $p StreamBlock] {
			set n [sumTx $sb]
			set d [addCounts $d [counts $sb $n [runFps $sb] total]]
			if {[hasVlan $sb]} { incr v $n; set vr [expr {$vr + [runFps $sb]}] }
		}
		dict set d generatorsigframecount [dict get $d totalframecount]
		dict set d generatorsigframerate [dict get $d totalframerate]
		dict set d generatorvlanframecount $v
		dict set d generatorvlanframerate [expr {round($vr)}]
		return $d
	}

	proc comp_analyzerportresults {h} {
		variable RXS
		set p [ancestor $h port]
		set ph [attr $p ActivePhy]
		set mtu [expr {[exists $ph] ? [attr $ph Mtu] : 1500}]
		set d [counts "" 0 0 total]
		foreach n {vlanframecount oversizeframecount undersizeframecount vlanframerate oversizeframerate undersizeframerate} { dict set d $n 0 }
		foreach key [array names RXS $p,*] {
			lassign [split $key ,] - sb k
			if {![exists $sb]} continue
			set n $RXS($key)
			set fps [expr {$k == 0 ? [rxFps $p $sb] : 0.0}]
			set d [addCounts $d [counts $sb $n $fps total]]
			lassign [lenStats $sb] avg min max
			set e [dict create]
			if {[hasVlan $sb]} { dict set e vlanframecount $n; dict set e vlanframerate [expr {round($fps)}] }
			if {$avg > $mtu + 18 + 4 * [hasVlan $sb]} { dict set e oversizeframecount $n; dict set e oversizeframerate [expr {round($fps)}] }
			if {$avg < 64} { dict set e undersizeframecount $n; dict set e undersizeframerate [expr {round($fps)}] }
			set d [addCounts $d $e]
		}
		dict set d sigframecount [dict get $d totalframecount]
		dict set d sigframerate [dict get $d totalframerate]
		foreach n {FcsErrorFrame PrbsBitError Ipv4ChecksumError TcpChecksumError UdpChecksumError} {
			dict set d [lc ${n}Count] 0
			dict set d [lc ${n}Rate] 0
		}
		dict set d fcserrorframecount 0
		return $d
	}

	proc comp_txstreamblockresults {h} {
		set sb [ancestor $h StreamBlock]
		return [counts $sb [sumTx $sb] [runFps $sb]]
	}

	proc rxStream {p sb k} {
		variable RXS
		set n [expr {[info exists RXS($p,$sb,$k)] ? $RXS($p,$sb,$k) : 0}]
		return $n
	}

	proc rxExtras {d tx} {
		set n [dict get $d framecount]
		set drop [expr {max(0, $tx - $n)}]
		dict set d sigframecount $n
		dict set d sigframerate [dict get $d framerate]
		dict set d inorderframecount $n
		dict set d inorderframerate [dict get $d framerate]
		foreach c {ReorderedFrame DuplicateFrame LateFrame PrbsBitError Ipv4ChecksumError TcpUdpChecksumError DroppedFrame} {
			dict set d [lc ${c}Count] 0
			dict set d [lc ${c}Rate] 0
		}
		dict set d droppedframecount $drop
		dict set d droppedframepercent [expr {$tx > 0 ? $drop * 100.0 / $tx : 0.0}]
		dict set d droppedframepercentrate 0
		return $d
	}

	proc comp_rxstreamblockresults {h} {
		variable RXS
		set sb [ancestor $h StreamBlock]
		set n 0; set fps 0.0; set port ""
		foreach key [array names RXS *,$sb,*] {
			incr n $RXS($key)
			set port [lindex [split $key ,] 0]
		}
		foreach p [receivers $sb] { set fps [expr {$fps + [runFps $sb]}] }
		set d [rxExtras [counts $sb $n $fps] [sumTx $sb]]
		if {$port ne "" && [exists $port]} { set d [dict merge $d [latency $port $sb]] } else { foreach c {avg min max} { dict set d ${c}latency 0; dict set d ${c}jitter 0 } }
		return $d
	}

	proc comp_txstreamresults {h} {
		variable TXS
		set sb [ancestor $h StreamBlock]
		set k [xget $h sub 0]
		set n [expr {[info exists TXS($sb,$k)] ? $TXS($sb,$k) : 0}]
		set d [counts $sb $n [expr {[runFps $sb] / [subCount $sb]}]]
		dict set d streamid [streamId $sb $k]
		return $d
	}

	proc comp_filteredstreamresults {h} {
		variable TXS
		set p [ancestor $h port]
		set sb [xget $h sb]; set k [xget $h sub 0]
		if {![exists $sb]} { return [dict create framecount 0 comp32 0] }
		set fps [expr {[rxFps $p $sb] / [subCount $sb]}]
		set tx [expr {[info exists TXS($sb,$k)] ? $TXS($sb,$k) : 0}]
		set d [rxExtras [counts $sb [rxStream $p $sb $k] $fps] $tx]
		set d [dict merge $d [latency $p $sb]]
		dict set d comp32 [streamId $sb $k]
		dict set d streamid [streamId $sb $k]
		return $d
	}
}


# ---------------------------------------------------------------- frames: bytes built from the headers and modifiers
namespace eval ::stc_standin {
	proc macInt {s} { scan [string map {: "" - "" . ""} $s] %llx v; return $v }
	proc macStr {v} {
		set h [format %012llx [expr {$v & 0xffffffffffff}]]
		join [regexp -all -inline .. $h] :
	}
	proc ipInt {s} { lassign [split $s .] a b c d; expr {(($a << 24) | ($b << 16) | ($c << 8) | $d) & 0xffffffff} }
	proc ipStr {v} { join [list [expr {($v >> 24) & 255}] [expr {($v >> 16) & 255}] [expr {($v >> 8) & 255}] [expr {$v & 255}]] . }
	proc kind {s} {
		if {[regexp {^[0-9A-Fa-f]{1,2}([:-][0-9A-Fa-f]{1,2}){5}$} $s]} { return mac }
		if {[regexp {^\d+\.\d+\.\d+\.\d+$} $s]} { return ip }
		return int
	}
	proc toInt {s kind} {
		switch -- $kind {
			mac { return [macInt $s] }
			ip { return [ipInt $s] }
		}
		if {[string is wide -strict $s]} { return $s }
		if {[regexp {^[01]+$} $s]} { return [expr 0b$s] }
		return 0
	}
	proc fromInt {v kind} {
		switch -- $kind { mac { return [macStr $v] } ip { return [ipStr $v] } }
		return $v
	}

	# value of a header field in frame i, after the stream block's modifiers on it
	proc fieldAt {sb hdr field i} {
		set v [attr $hdr $field]
		set name [lc [attr $hdr Name]]
		foreach m [modifiers $sb] {
			set ref [split [lc [attr $m OffsetReference]] .]
			if {[lindex $ref end] ne [lc $field] || [lindex $ref end-1] ne $name} continue
			if {$::stc_standin::T($m) eq "tablemodifier"} {
				set data [attr $m Data]
				if {[llength $data]} { set v [lindex $data [expr {$i % [llength $data]}]] }
				continue
			}
			set k [kind $v]
			set bits [dict get {mac 48 ip 32 int 32} $k]
			set all [expr {(1 << $bits) - 1}]
			set base [toInt [expr {[attr $m Data] ne "" ? [attr $m Data] : $v}] $k]
			set step [toInt [attr $m StepValue] [kind [attr $m StepValue]]]
			set mask [expr {[attr $m Mask] eq "" ? $all : [toInt [attr $m Mask] [kind [attr $m Mask]]]}]
			set n [expr {max(1, [attr $m RecycleCount])}]
			switch -- [lc [attr $m ModifierMode]] {
				decr { set nv [expr {$base - $step * ($i % $n)}] }
				random { set nv [expr {$base + (($i * 2654435761) % 65521)}] }
				default { set nv [expr {$base + $step * ($i % $n)}] }
			}
			set v [fromInt [expr {(($base & ~$mask) | ($nv & $mask)) & $all}] $k]
		}
		return $v
	}

	proc hx {v bytes} { format %0[expr {$bytes * 2}]llx [expr {$v & ((1 << ($bytes * 8)) - 1)}] }
	proc bits {s} { toInt $s [expr {[regexp {^[01]+$} $s] ? "int" : "int"}] }
	proc b2 {s} { if {[regexp {^[01]+$} $s]} { return [expr 0b$s] }; return [expr {int($s)}] }
	proc hexOf {s} { set s [string map {0x "" 0X ""} $s]; if {$s eq ""} { return 0 }; scan $s %llx v; return $v }

	proc ip6Hex {s} {
		if {[string first :: $s] >= 0} {
			lassign [split [string map {:: |} $s] |] l r
			set l [expr {$l eq "" ? {} : [split $l :]}]
			set r [expr {$r eq "" ? {} : [split $r :]}]
			set g [concat $l [lrepeat [expr {8 - [llength $l] - [llength $r]}] 0] $r]
		} else { set g [split $s :] }
		set h ""
		foreach x $g { append h [format %04x [hexOf $x]] }
		return $h
	}

	proc csum {hex} {
		set s 0
		foreach w [regexp -all -inline .... $hex] { incr s [hexOf $w] }
		while {$s > 0xffff} { set s [expr {($s & 0xffff) + ($s >> 16)}] }
		return [expr {~$s & 0xffff}]
	}

	proc frameHex {sb i} {
		set len [lenOf $sb $i]
		set eths [children $sb ethernet:EthernetII]
		set ip4 [child $sb ipv4:IPv4]; set ip6 [child $sb ipv6:IPv6]
		set l4 ""
		foreach c [children $sb] { if {[regexp {^(tcp|udp|icmp):} $::stc_standin::T($c)]} { set l4 $c } }
		set h ""
		set n 0
		foreach eth $eths {
			append h [string map {: ""} [fieldAt $sb $eth dstMac $i]] [string map {: ""} [fieldAt $sb $eth srcMac $i]]
			foreach v [findAll $eth Vlan] {
				set tci [expr {([b2 [attr $v pri]] << 13) | ([b2 [attr $v cfi]] << 12) | ([fieldAt $sb $v id $i] & 0xfff)}]
				append h [hx [hexOf [attr $v type]] 2] [hx $tci 2]
			}
			set et [hexOf [attr $eth etherType]]
			if {$n == 0 && [llength [children $sb mpls:Mpls]]} { set et 0x8847 }
			if {$et == 0x88b5 || $n > 0} {
				if {[llength [children $sb pppoe:PPPoESession]]} { set et 0x8864 } elseif {$ip4 ne ""} { set et 0x0800 } elseif {$ip6 ne ""} { set et 0x86dd }
			}
			append h [hx $et 2]
			if {$n == 0} {
				foreach m [children $sb mpls:Mpls] {
					append h [hx [expr {(([fieldAt $sb $m label $i] & 0xfffff) << 12) | (([b2 [attr $m exp]] & 7) << 9) | (([b2 [attr $m sBit]] & 1) << 8) | ([attr $m ttl] & 255)}] 4]
				}
			}
			incr n
		}
		foreach pp [children $sb pppoe:PPPoESession] {
			append h [hx [expr {([attr $pp version] << 4) | [attr $pp type]}] 1] [hx [attr $pp code] 1] [hx [attr $pp sessionId] 2] [hx [expr {max(0, $len - 4 - [string length $h] / 2 - 6)}] 2]
			if {[llength [children $sb ppp:PPP]]} { append h [hx [hexOf [attr [child $sb ppp:PPP] protocolType]] 2] }
		}
		set proto [expr {$l4 eq "" ? 253 : [dict get {tcp 6 udp 17 icmp 1} [lindex [split $::stc_standin::T($l4) :] 0]]}]
		set rest [expr {$len - 4 - [string length $h] / 2}]
		if {$ip4 ne ""} {
			set tos 0
			set t [lindex [findAll $ip4 tos] 0]
			if {$t ne ""} { set tos [expr {([attr $t precedence] << 5) | ([b2 [attr $t dBit]] << 4) | ([b2 [attr $t tBit]] << 3) | ([b2 [attr $t rBit]] << 2) | ([b2 [attr $t mBit]] << 1) | [b2 [attr $t reserved]]}] }
			set fl [child $ip4 flags]
			set ff [expr {$fl eq "" ? 0 : ([b2 [attr $fl dfBit]] << 14) | ([b2 [attr $fl mfBit]] << 13)}]
			set hd "45[hx $tos 1][hx $rest 2][hx [attr $ip4 identification] 2][hx [expr {$ff | ([attr $ip4 fragOffset] & 0x1fff)}] 2][hx [attr $ip4 ttl] 1][hx $proto 1]0000"
			append hd [hx [ipInt [fieldAt $sb $ip4 sourceAddr $i]] 4] [hx [ipInt [fieldAt $sb $ip4 destAddr $i]] 4]
			append h [string replace $hd 20 23 [hx [csum $hd] 2]]
		} elseif {$ip6 ne ""} {
			append h 6[hx [attr $ip6 trafficClass] 1][hx [attr $ip6 flowLabel] 2][string range [hx 0 1] 0 0]
			set h [string range $h 0 end-1]
			append h [hx [expr {max(0, $rest - 40)}] 2] [hx $proto 1] [hx [attr $ip6 hopLimit] 1] [ip6Hex [attr $ip6 sourceAddr]] [ip6Hex [attr $ip6 destAddr]]
		}
		if {$l4 ne ""} {
			switch -- [lindex [split $::stc_standin::T($l4) :] 0] {
				udp { append h [hx [attr $l4 sourcePort] 2] [hx [attr $l4 destPort] 2] [hx [expr {[attr $l4 length] ? [attr $l4 length] : max(8, $len - 4 - [string length $h] / 2)}] 2] [hx [attr $l4 checksum] 2] }
				tcp { append h [hx [attr $l4 sourcePort] 2] [hx [attr $l4 destPort] 2] [hx [attr $l4 seqNum] 4] [hx [attr $l4 ackNum] 4] 5010 [hx [attr $l4 window] 2] 00000000 }
				icmp { append h [hx [attr $l4 type] 1] [hx [attr $l4 code] 1] 0000 [hx [attr $l4 identifier 0] 2] [hx [attr $l4 seqNum 0] 2] }
			}
		}
		set rtp [child $sb rtp:RtpHeader]
		if {$rtp ne ""} {
			set b0 [expr {(2 << 6) | ([b2 [attr $rtp padding]] << 5) | ([b2 [attr $rtp extension]] << 4) | ([attr $rtp csrcCount] & 15)}]
			append h [hx $b0 1] [hx [expr {([b2 [attr $rtp marker]] << 7) | ([attr $rtp payloadType] & 127)}] 1] [hx [attr $rtp sequenceNumber] 2] [hx [attr $rtp timestamp] 4] [hx [attr $rtp ssrc] 4]
			foreach c [findAll $rtp CSRC] { append h [hx [attr $c csrc] 4] }
		}
		foreach c [children $sb custom:Custom] { append h [string map {" " "" 0x ""} [attr $c pattern]] }
		# payload fill up to the frame length (FCS not included)
		set want [expr {max(0, ($len - 4) * 2)}]
		set fill [lc [attr $sb FillType]]
		set pat [hexOf [attr $sb ConstantFillPattern]]
		set j 0
		while {[string length $h] < $want} {
			switch -- $fill {
				incr { append h [hx [expr {$pat + $j}] 1] }
				decr { append h [hx [expr {$pat - $j}] 1] }
				prbs { append h [hx [expr {($j * 1103515245 + 12345 + $pat) >> 8}] 1] }
				default { append h [hx $pat 2] }
			}
			incr j
		}
		return [string range $h 0 [expr {$want - 1}]]
	}
}

# ---------------------------------------------------------------- capture, pcap, ARP, files
namespace eval ::stc_standin {
	proc capOf {o} { check [lc [opt $o captureproxyid]] }

	proc perf_capturestart {o} {
		set c [capOf $o]
		xset $c frames {}
		setAttr $c PktCount 0
		setAttr $c State RUNNING
		return {}
	}
	proc perf_capturestop {o} { setAttr [capOf $o] State IDLE; return {} }

	proc perf_capturegetframe {o} {
		set c [capOf $o]
		set frames [xget $c frames]
		set i [opt $o frameindex 0]
		if {![string is integer -strict $i] || $i < 0 || $i >= [llength $frames]} { err "CaptureGetFrame: no frame $i (captured [llength $frames])" }
		set f [lindex $frames $i]
		return [list -PacketData $f -FrameLength [expr {[string length $f] / 2 + 4}] -FrameIndex $i]
	}

	# a plain pcap file: global header, then a record per frame
	proc perf_capturedatasave {o} {
		set c [capOf $o]
		set name [opt $o filename]
		if {$name eq ""} { err "CaptureDataSave: -FileName is missing" }
		set f [open $name wb]
		puts -nonewline $f [binary format issiiii 0xa1b2c3d4 2 4 0 0 65535 1]
		set t [clock seconds]
		foreach fr [xget $c frames] {
			set b [binary format H* $fr]
			puts -nonewline $f [binary format iiii $t 0 [string length $b] [string length $b]]
			puts -nonewline $f $b
		}
		close $f
		return [list -FileName $name]
	}

	proc readPcap {name} {
		set f [open $name rb]; set d [read $f]; close $f
		if {[string length $d] < 24 || ![binary scan $d iu magic] || $magic != 0xa1b2c3d4} { err "$name is not a pcap file" }
		set pos 24; set r {}
		while {$pos + 16 <= [string length $d]} {
			binary scan $d @${pos}iiii ts us cl ol
			lappend r [binary encode hex [string range $d [expr {$pos + 16}] [expr {$pos + 15 + $cl}]]]
			incr pos [expr {16 + $cl}]
		}
		return $r
	}

	# one stream block per frame of the file, with the headers read from its bytes
	proc perf_generatestreamblockfrompcap {o} {
		set p [check [lc [opt $o port]]]
		set made {}
		foreach fr [readPcap [opt $o pcapfilename]] {
			set sb [new StreamBlock $p]
			set by [regexp -all -inline .. $fr]
			setAttr $sb FixedFrameLength [expr {[llength $by] + 4}]
			set eth [child $sb ethernet:EthernetII]
			setAttr $eth dstMac [join [lrange $by 0 5] :]
			setAttr $eth srcMac [join [lrange $by 6 11] :]
			set pos 12
			set et [join [lrange $by $pos [expr {$pos + 1}]] ""]
			while {[lc $et] in {8100 88a8 9100}} {
				set vl [child $eth Vlans]
				if {$vl eq ""} { set vl [new Vlans $eth] }
				set tci [hexOf [join [lrange $by [expr {$pos + 2}] [expr {$pos + 3}]] ""]]
				set v [new Vlan $vl]
				foreach {k val} [list type $et pri [format %03b [expr {$tci >> 13}]] cfi [expr {($tci >> 12) & 1}] id [expr {$tci & 0xfff}]] { setAttr $v $k $val }
				incr pos 4
				set et [join [lrange $by $pos [expr {$pos + 1}]] ""]
			}
			setAttr $eth etherType [string toupper $et]
			set ip [child $sb ipv4:IPv4]
			if {$et eq "0800" && [llength $by] >= $pos + 22} {
				set s [expr {$pos + 2}]
				setAttr $ip ttl [hexOf [lindex $by [expr {$s + 8}]]]
				setAttr $ip identification [hexOf [join [lrange $by [expr {$s + 4}] [expr {$s + 5}]] ""]]
				setAttr $ip sourceAddr [ipStr [hexOf [join [lrange $by [expr {$s + 12}] [expr {$s + 15}]] ""]]]
				setAttr $ip destAddr [ipStr [hexOf [join [lrange $by [expr {$s + 16}] [expr {$s + 19}]] ""]]]
			} else {
				remove $ip
			}
			lappend made $sb
		}
		return [list -StreamBlockList $made]
	}

	# addresses the project's stream blocks and devices own: ip -> mac
	proc ownedAddresses {} {
		set r [dict create]
		set pr [project]
		if {$pr eq ""} { return $r }
		foreach sb [findAll $pr StreamBlock] {
			set ip [child $sb ipv4:IPv4]; set eth [child $sb ethernet:EthernetII]
			if {$ip ne "" && $eth ne ""} { dict set r [attr $ip sourceAddr] [attr $eth srcMac] }
		}
		foreach ipif [findAll $pr Ipv4If] {
			set dev [set ::stc_standin::P($ipif)]
			set mac [child $dev EthIIIf]
			if {$mac ne ""} { foreach a [ifAddresses $ipif] m [ifMacs $mac] { if {$m ne ""} { dict set r $a $m } } }
		}
		return $r
	}

	# each IPv4 stream block's next hop (its gateway when off-subnet) is resolved: to the MAC of the project
	# object owning that address, else to the stream block's destination MAC
	proc arpEntries {p} {
		set own [ownedAddresses]
		set r {}
		foreach sb [activeBlocks $p] {
			set ip [child $sb ipv4:IPv4]; set eth [child $sb ethernet:EthernetII]
			if {$ip eq "" || $eth eq ""} continue
			set dst [attr $ip destAddr]; set src [attr $ip sourceAddr]
			set pl [attr $ip prefixLength 24]
			set m [expr {$pl == 0 ? 0 : (0xffffffff << (32 - $pl)) & 0xffffffff}]
			set hop [expr {(([ipInt $dst] & $m) == ([ipInt $src] & $m)) ? $dst : [attr $ip gateway]}]
			set mac [expr {[dict exists $own $hop] ? [dict get $own $hop] : [attr $eth dstMac]}]
			lappend r [list [attr $p Location] $src $hop $mac]
		}
		return $r
	}

	proc perf_arpndstartonallstreamblocks {o} {
		set ok 0; set failed 0
		foreach p [opt $o portlist] {
			set p [check [lc $p]]
			set e [arpEntries $p]
			set rep [child $p ArpNdReport]
			setAttr $rep SuccessfulCount [llength $e]
			setAttr $rep FailedCount 0
			setAttr $rep ArpNdStatus [expr {[llength $e] && [linkUp $p] ? "SUCCESSFUL" : "FAILED"}]
			setAttr [child $p ArpCache] ArpCacheData [expr {[linkUp $p] ? $e : {}}]
			incr ok [llength $e]
		}
		return [list -ArpNdState [expr {$ok ? "SUCCESSFUL" : "FAILED"}]]
	}
	proc perf_arpndstart {o} { perf_arpndstartonallstreamblocks $o }

	proc perf_arpndupdatearpcache {o} {
		foreach h [opt $o handlelist] {
			set p [ancestor [check [lc $h]] port]
			setAttr [child $p ArpCache] ArpCacheData [expr {[linkUp $p] ? [arpEntries $p] : {}}]
		}
		return {}
	}

	# configuration file: one line per object, "handle type parent attributes", in tree order
	variable sessionTypes {resultdataset generatorportresults analyzerportresults txstreamblockresults rxstreamblockresults txstreamresults filteredstreamresults}

	proc dumpTree {f h} {
		variable T; variable P; variable A; variable C; variable sessionTypes; variable disp
		if {$T($h) in $sessionTypes || [string match *results $T($h)]} return
		set a {}
		dict for {k v} $A($h) { lappend a [expr {[info exists disp($k)] ? $disp($k) : $k}] $v }
		puts $f [list $h $T($h) $P($h) $a]
		foreach c $C($h) { dumpTree $f $c }
	}

	proc perf_savetotcc {o} {
		set name [opt $o filename]
		set pr [project]
		if {$name eq "" || $pr eq ""} { err "SaveToTcc: no file name or no project" }
		set f [open $name w]
		puts $f "# configuration saved by the plain chassis stand-in"
		dumpTree $f $pr
		close $f
		return [list -FileName $name]
	}
	proc perf_savetoxml {o} { perf_savetotcc $o }

	proc perf_loadfromdatabase {o} {
		variable T; variable cnt
		set name [opt $o databaseconnectionstring]
		set f [open $name r]; set lines [split [read $f] \n]; close $f
		set pr [project]
		if {$pr eq ""} { set pr [new project system1] }
		foreach c [children $pr] { remove $c }
		set map [dict create]
		set made {}
		foreach line $lines {
			if {$line eq "" || [string index $line 0] eq "#"} continue
			lassign $line h type parent attrs
			if {$type eq "project"} {
				dict set map $h $pr
				set n $pr
			} else {
				set parent [expr {[dict exists $map $parent] ? [dict get $map $parent] : $parent}]
				if {![exists $parent]} { err "$name: parent $parent of $h is unknown" }
				if {[exists $h]} { err "$name: handle $h is in use" }
				set n [newBare $type $parent $h]
				dict set map $h $n
			}
			foreach {k v} $attrs { dict set ::stc_standin::A($n) [lc $k] $v }
			if {$type eq "port"} { xset $n loaded 1 }
			lappend made $n
			if {[regexp {^(.*?)(\d+)$} $n - t num] && (![info exists cnt($t)] || $cnt($t) < $num)} { set cnt($t) $num }
		}
		# result objects are not in the file: give back the ones an object is made with
		variable defs
		foreach n $made {
			if {![info exists defs($T($n))]} continue
			foreach ch [lindex $defs($T($n)) 1] {
				if {[string match *results [lc $ch]] && [child $n $ch] eq ""} { new $ch $n }
			}
		}
		mapPorts
		return {}
	}
	proc perf_loadfromxml {o} { perf_loadfromdatabase [dict create databaseconnectionstring [opt $o filename]] }

	# an object without its defaults (used when loading: the file holds them)
	proc newBare {type parent h} {
		variable T; variable P; variable C; variable A
		set T($h) $type; set P($h) $parent; set C($h) {}; set A($h) [dict create]
		lappend C($parent) $h
		return $h
	}

	# results file: the counters of every port and stream block, one Tcl list per line
	proc perf_saveresult {o} {
		variable disp
		set name [opt $o databaseconnectionstring [opt $o filename]]
		if {$name eq ""} { err "SaveResult: no file name" }
		set f [open $name w]
		puts $f "# results saved by the plain chassis stand-in"
		foreach p [projectPorts] {
			foreach {obj type} [list [child $p Generator] GeneratorPortResults [child $p Analyzer] AnalyzerPortResults] {
				puts $f [list [attr $p Name] $type [pretty [comp_[lc $type] [ensureResult $obj $type]]]]
			}
			foreach sb [children $p StreamBlock] {
				foreach type {TxStreamBlockResults RxStreamBlockResults} {
					puts $f [list [attr $p Name] [attr $sb Name] $type [pretty [comp_[lc $type] [ensureResult $sb $type]]]]
				}
			}
		}
		close $f
		return [list -FileName $name]
	}

	proc ensureResult {obj type} { ensureChild $obj $type }

	proc pretty {d} {
		variable disp
		set r {}
		dict for {k v} $d { lappend r [expr {[info exists disp($k)] ? $disp($k) : $k}] $v }
		return $r
	}
}

# ---------------------------------------------------------------- emulations (second file), then system1
source [file join [file dirname [info script]] stc_emulations.tcl]

# ---------------------------------------------------------------- start: system1 and its children
if {![::stc_standin::exists system1]} { ::stc_standin::new system "" }
