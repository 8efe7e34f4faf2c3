/*
 * Maps the generic port and stream counter types onto Spirent TestCenter counter command names.
 * Each constant of the two nested enums stores the ordinal of its generic counterpart as its id,
 * plus the command string to ask for. enumeration(id) turns a generic ordinal back into the
 * matching constant, and command() then gives the name. Because Tx and Rx constants often share
 * one command name, isTx() and isRx() read the direction from the constant's name prefix. Ids are
 * read from the generic enums' ordinals when each enum is initialised, so they follow any
 * reordering of those enums.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.traffic.counters.PacketStreamCounters;
import jsystem.sysobj.traffic.counters.TrafficPortCounters;

/**
 * an internal class for central location of Spirent TestCenter counters.
 */
public class StcCounters {

    /** map TrafficPortCounterType enumerations to Spirent TestCenter port counter commands */
    public static enum StcPortCounterType {

        /**
         * The id is the ordinal of the generic TrafficPortCounterType constant, not this enum's
         * own ordinal. Lookups must go through id() and enumeration() rather than comparing
         * ordinals across the two enums.
         */
        TxFrameCount(TrafficPortCounters.TrafficPortCounterType.TxFrameCount.ordinal(), "TotalFrameCount"),
        TxByteCount(TrafficPortCounters.TrafficPortCounterType.TxByteCount.ordinal(), "TotalOctetCount"),
        TxBitCount(TrafficPortCounters.TrafficPortCounterType.TxBitCount.ordinal(), "TotalBitCount"),
        TxSigFrameCount(TrafficPortCounters.TrafficPortCounterType.TxSigFrameCount.ordinal(), "GeneratorSigFrameCount"),
        /**
         * Constant names need not equal the generic names: TxVlanCount takes the ordinal of
         * TxVlanFrameCount. Converting by name, for example with valueOf, would not find the
         * match, while converting by id does.
         */
        TxVlanCount(TrafficPortCounters.TrafficPortCounterType.TxVlanFrameCount.ordinal(), "GeneratorVlanFrameCount"),

        /**
         * Rx counters reuse the Tx command strings, so "TotalFrameCount" alone does not say which
         * side it is. The direction comes from isTx() or isRx() on the constant.
         */
        RxFrameCount(TrafficPortCounters.TrafficPortCounterType.RxFrameCount.ordinal(), "TotalFrameCount"),
        RxByteCount(TrafficPortCounters.TrafficPortCounterType.RxByteCount.ordinal(), "TotalOctetCount"),
        RxBitCount(TrafficPortCounters.TrafficPortCounterType.RxBitCount.ordinal(), "TotalBitCount"),
        RxSigFrameCount(TrafficPortCounters.TrafficPortCounterType.RxSigFrameCount.ordinal(), "SigFrameCount"),
        RxVlanCount(TrafficPortCounters.TrafficPortCounterType.RxVlanFrameCount.ordinal(), "VlanFrameCount"),
        /**
         * Rates follow the same scheme as counts, with the "Count" suffix of the command replaced
         * by "Rate". Tx entries use "Generator" names for the signature and VLAN rates.
         */
        TxFrameRate(TrafficPortCounters.TrafficPortCounterType.TxFrameRate.ordinal(), "TotalFrameRate"),
        TxByteRate(TrafficPortCounters.TrafficPortCounterType.TxByteRate.ordinal(), "TotalOctetRate"),
        TxBitRate(TrafficPortCounters.TrafficPortCounterType.TxBitRate.ordinal(), "TotalBitRate"),
        TxSigFrameRate(TrafficPortCounters.TrafficPortCounterType.TxSigFrameRate.ordinal(), "GeneratorSigFrameRate"),
        TxVlanRate(TrafficPortCounters.TrafficPortCounterType.TxVlanFrameRate.ordinal(), "GeneratorVlanFrameRate"),

        RxFrameRate(TrafficPortCounters.TrafficPortCounterType.RxFrameRate.ordinal(), "TotalFrameRate"),
        RxByteRate(TrafficPortCounters.TrafficPortCounterType.RxByteRate.ordinal(), "TotalOctetRate"),
        RxBitRate(TrafficPortCounters.TrafficPortCounterType.RxBitRate.ordinal(), "TotalBitRate"),
        RxSigFrameRate(TrafficPortCounters.TrafficPortCounterType.RxSigFrameRate.ordinal(), "SigFrameRate"),
        RxVlanRate(TrafficPortCounters.TrafficPortCounterType.RxVlanFrameRate.ordinal(), "VlanFrameRate"),

        /**
         * Error counters exist only on the receive side, so every one of these is an Rx constant.
         */
        RxFcsCount(TrafficPortCounters.TrafficPortCounterType.RxFcsCount.ordinal(), "FcsErrorFrameCount"),
        RxOversizedCount(TrafficPortCounters.TrafficPortCounterType.RxOversizedCount.ordinal(), "OversizeFrameCount"),
        RxUndersizedCount(TrafficPortCounters.TrafficPortCounterType.RxUndersizedCount.ordinal(), "UndersizeFrameCount"),
        RxPrbsBitErrorCount(TrafficPortCounters.TrafficPortCounterType.RxPrbsBitErrorCount.ordinal(), "PrbsBitErrorCount"),
        RxIpv4ChecksumErrorCount(
                TrafficPortCounters.TrafficPortCounterType.RxIpv4ChecksumErrorCount.ordinal(), "Ipv4ChecksumErrorCount"),
        RxTcpChecksumErrorCount(
                TrafficPortCounters.TrafficPortCounterType.RxTcpChecksumErrorCount.ordinal(), "TcpChecksumErrorCount"),
        RxUdpChecksumErrorCount(
                TrafficPortCounters.TrafficPortCounterType.RxUdpChecksumErrorCount.ordinal(), "UdpChecksumErrorCount"),

        // error rate counters
        RxFcsRate(TrafficPortCounters.TrafficPortCounterType.RxFcsRate.ordinal(), "FcsErrorFrameRate"),
        RxOversizedRate(TrafficPortCounters.TrafficPortCounterType.RxOversizedRate.ordinal(), "OversizeFrameRate"),
        RxUndersizedRate(TrafficPortCounters.TrafficPortCounterType.RxUndersizedRate.ordinal(), "UndersizeFrameRate"),
        RxPrbsBitErrorRate(TrafficPortCounters.TrafficPortCounterType.RxPrbsBitErrorRate.ordinal(), "PrbsBitErrorRate"),
        RxIpv4ChecksumErrorRate(
                TrafficPortCounters.TrafficPortCounterType.RxIpv4ChecksumErrorRate.ordinal(), "Ipv4ChecksumErrorRate"),
        RxTcpChecksumErrorRate(
                TrafficPortCounters.TrafficPortCounterType.RxTcpChecksumErrorRate.ordinal(), "TcpChecksumErrorRate"),
        RxUdpChecksumErrorRate(
                TrafficPortCounters.TrafficPortCounterType.RxUdpChecksumErrorRate.ordinal(), "UdpChecksumErrorRate");

        /**
         * Ordinal of the generic counter type this constant stands for; lookups match on this
         * value.
         */
        private int id;
        /**
         * Counter name that callers pass on to TestCenter for this counter.
         */
        private String command;

        private StcPortCounterType(int id, String command) {
            this.id = id;
            this.command = command;
        }

        public int id() {
            return id;
        }

        public String command() {
            return command;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose id equals the
         * argument. For example, passing TrafficPortCounterType.RxFcsCount.ordinal() returns
         * RxFcsCount, whose command is "FcsErrorFrameCount". The cost grows linearly with the
         * number of constants.
         */
        public static StcPortCounterType enumeration(int id) {

            for (StcPortCounterType t : values()) {

                if (t.id == id) {
                    return t;
                }
            }

            // Reached when no constant carries this id, such as a generic counter type that has no
            // entry here or an out-of-range number. Callers must handle the null result.
            return null;
        }

        /**
         * Relies only on the name prefix. Every constant in both enums starts with either "Tx" or
         * "Rx", so exactly one of isTx and isRx is true for each. A new constant must keep one of
         * these prefixes.
         */
        public boolean isTx() {
            return name().startsWith("Tx");
        }

        public boolean isRx() {
            return name().startsWith("Rx");
        }
    }

    /** map PacketStreamCounterType enumerations to Spirent TestCenter stream counter commands */
    public static enum StcStreamCounterType {

        /**
         * Stream counters use shorter command names than port counters, without the "Total"
         * prefix. The ids here are ordinals of PacketStreamCounterType, not
         * TrafficPortCounterType.
         */
        TxFrameCount(PacketStreamCounters.PacketStreamCounterType.TxFrameCount.ordinal(), "FrameCount"),
        TxByteCount(PacketStreamCounters.PacketStreamCounterType.TxByteCount.ordinal(), "OctetCount"),

        /**
         * Shares "FrameCount" with TxFrameCount, so the direction must again come from isRx() or
         * isTx().
         */
        RxFrameCount(PacketStreamCounters.PacketStreamCounterType.RxFrameCount.ordinal(), "FrameCount"),
        RxSigFrameCount(PacketStreamCounters.PacketStreamCounterType.RxSigFrameCount.ordinal(), "SigFrameCount"),
        RxByteCount(PacketStreamCounters.PacketStreamCounterType.RxByteCount.ordinal(), "OctetCount"),
        RxInOrderFrameCount(PacketStreamCounters.PacketStreamCounterType.RxInOrderFrameCount.ordinal(), "InOrderFrameCount"),
        RxReorderedFrameCount(
                PacketStreamCounters.PacketStreamCounterType.RxReorderedFrameCount.ordinal(), "ReorderedFrameCount"),
        RxDroppedFrameCount(PacketStreamCounters.PacketStreamCounterType.RxDroppedFrameCount.ordinal(), "DroppedFrameCount"),
        /**
         * The name says Count, but the command is the dropped-frame percentage.
         */
        RxDroppedFramePercentCount(
                PacketStreamCounters.PacketStreamCounterType.RxDroppedFramePercentCount.ordinal(), "DroppedFramePercent"),
        RxDuplicateFrameCount(
                PacketStreamCounters.PacketStreamCounterType.RxDuplicateFrameCount.ordinal(), "DuplicateFrameCount"),
        RxPrbsBitErrorCount(
                PacketStreamCounters.PacketStreamCounterType.RxPrbsBitErrorCount.ordinal(), "PrbsBitErrorCount"),
        RxLateFrameCount(PacketStreamCounters.PacketStreamCounterType.RxLateFrameCount.ordinal(), "LateFrameCount"),
        RxIpv4ChecksumErrorCount(
                PacketStreamCounters.PacketStreamCounterType.RxIpv4ChecksumErrorCount.ordinal(), "Ipv4ChecksumErrorCount"),
        RxTcpUdpChecksumErrorCount(
                PacketStreamCounters.PacketStreamCounterType.RxTcpUdpChecksumErrorCount.ordinal(), "TcpUdpChecksumErrorCount"),

        /**
         * Only frame and byte rates are mapped on the transmit side of a stream. All the other
         * stream rates are Rx.
         */
        TxFrameRate(PacketStreamCounters.PacketStreamCounterType.TxFrameRate.ordinal(), "FrameRate"),
        TxByteRate(PacketStreamCounters.PacketStreamCounterType.TxByteRate.ordinal(), "OctetRate"),

        RxFrameRate(PacketStreamCounters.PacketStreamCounterType.RxFrameRate.ordinal(), "FrameRate"),
        RxSigFrameRate(PacketStreamCounters.PacketStreamCounterType.RxSigFrameRate.ordinal(), "SigFrameRate"),
        RxByteRate(PacketStreamCounters.PacketStreamCounterType.RxByteRate.ordinal(), "OctetRate"),
        RxInOrderFrameRate(PacketStreamCounters.PacketStreamCounterType.RxInOrderFrameRate.ordinal(), "InOrderFrameRate"),
        RxReorderedFrameRate(PacketStreamCounters.PacketStreamCounterType.RxReorderedFrameRate.ordinal(), "ReorderedFrameRate"),
        RxDroppedFrameRate(PacketStreamCounters.PacketStreamCounterType.RxDroppedFrameRate.ordinal(), "DroppedFrameRate"),
        RxDroppedFramePercentRate(
                PacketStreamCounters.PacketStreamCounterType.RxDroppedFramePercentRate.ordinal(), "DroppedFramePercentRate"),
        RxDuplicateFrameRate(
                PacketStreamCounters.PacketStreamCounterType.RxDuplicateFrameRate.ordinal(), "DuplicateFrameRate"),
        RxPrbsBitErrorRate(
                PacketStreamCounters.PacketStreamCounterType.RxPrbsBitErrorRate.ordinal(), "PrbsBitErrorRate"),
        RxLateFrameRate(PacketStreamCounters.PacketStreamCounterType.RxLateFrameRate.ordinal(), "LateFrameRate"),
        RxIpv4ChecksumErrorRate(
                PacketStreamCounters.PacketStreamCounterType.RxIpv4ChecksumErrorRate.ordinal(), "Ipv4ChecksumErrorRate"),
        RxTcpUdpChecksumErrorRate(
                PacketStreamCounters.PacketStreamCounterType.RxTcpUdpChecksumErrorRate.ordinal(), "TcpUdpChecksumErrorRate"),

        /**
         * Latency and jitter have only average, maximum and minimum entries, all on the receive
         * side.
         */
        RxAvgLatency(PacketStreamCounters.PacketStreamCounterType.RxAvgLatency.ordinal(), "AvgLatency"),
        RxMaxLatency(PacketStreamCounters.PacketStreamCounterType.RxMaxLatency.ordinal(), "MaxLatency"),
        RxMinLatency(PacketStreamCounters.PacketStreamCounterType.RxMinLatency.ordinal(), "MinLatency"),

        RxAvgJitter(PacketStreamCounters.PacketStreamCounterType.RxAvgJitter.ordinal(), "AvgJitter"),
        RxMaxJitter(PacketStreamCounters.PacketStreamCounterType.RxMaxJitter.ordinal(), "MaxJitter"),
        RxMinJitter(PacketStreamCounters.PacketStreamCounterType.RxMinJitter.ordinal(), "MinJitter");

        /**
         * Ordinal of the matching PacketStreamCounterType constant, used as the lookup key by
         * enumeration().
         */
        private int id;
        private String command;

        private StcStreamCounterType(int id, String command) {
            this.id = id;
            this.command = command;
        }

        public int id() {
            return id;
        }

        public String command() {
            return command;
        }

        /**
         * Works the same way as the port lookup. A linear scan returns the first constant with an
         * equal id, and null when none matches.
         */
        public static StcStreamCounterType enumeration(int id) {

            for (StcStreamCounterType t : values()) {

                // Ids are distinct ordinals of one generic enum, so at most one constant can
                // match.
                if (t.id == id) {
                    return t;
                }
            }

            return null;
        }

        /**
         * Direction is derived from the name prefix, not from the generic counter type.
         */
        public boolean isTx() {
            return name().startsWith("Tx");
        }

        /**
         * Every stream constant begins with "Tx" or "Rx", so this returns true exactly when isTx()
         * is false.
         */
        public boolean isRx() {
            return name().startsWith("Rx");
        }
    }
}
