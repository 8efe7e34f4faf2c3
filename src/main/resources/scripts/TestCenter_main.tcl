# Procedures the driver calls in the chassis's Tcl session.
# The driver publishes the project's handle in ::TestCenter::project.

namespace eval ::TestCenter {
	variable project ""
}

# Makes the statistics views readable: rx_counts answers each receive counter as it is read.
proc ::TestCenter::setStatsViews {} {
	trace remove variable ::rx_counts read ::TestCenter::readRxCount
	trace add variable ::rx_counts read ::TestCenter::readRxCount
}

# Sums a receive counter ("-TotalFrameCount") over the analyzer port results of the project's
# ports into rx_counts; N/A when no analyzer has reported it.
proc ::TestCenter::readRxCount {name counter op} {
	variable project
	set total N/A
	if {$project ne ""} {
		foreach port [stc::get $project -children-port] {
			foreach analyzer [stc::get $port -children-analyzer] {
				foreach result [stc::get $analyzer -children-AnalyzerPortResults] {
					if {![catch {stc::get $result $counter} value] && [string is double -strict $value]} {
						if {$total eq "N/A"} {
							set total 0
						}
						set total [expr {$total + $value}]
					}
				}
			}
		}
	}
	set ::rx_counts($counter) $total
}
