# Plain stand-in for the chassis automation package (not the real thing): loads stc.tcl from this folder.
package ifneeded SpirentTestCenter 4.0 [list source [file join $dir stc.tcl]]
