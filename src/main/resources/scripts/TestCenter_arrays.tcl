# Arrays the driver reads.

# Receive counters of the project's analyzers, keyed by "-" and the counter's name, for example
# rx_counts(-TotalFrameCount); filled as they are read (see ::TestCenter::setStatsViews).
array set ::rx_counts {}
