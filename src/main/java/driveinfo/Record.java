package driveinfo;

import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import java.util.Vector;

/**
 * Host throughput history shared by the whole program, one read and one write series per target.
 */
public class Record {

    public static int PRIMARY_TARGET = 0;
    public static int SECONDARY_TARGET = 1;
    public static HostBlockIoReqSecCountStatistics oldHostStatistics = null;
    public static HostBlockIoReqSecCountStatistics oldSecondaryHostStatistics = null;
    public static Vector<Double> primaryHostReadRateVector = new Vector<Double>();
    public static Vector<Double> primaryHostWriteRateVector = new Vector<Double>();
    public static Vector<Double> secondaryHostReadRateVector = new Vector<Double>();
    public static Vector<Double> secondaryHostWriteRateVector = new Vector<Double>();
    public static boolean canRecordDisk = true;

    /**
     * Appends one read and one write rate in MB per second, from the change since the previous
     * sample of the same target. The first sample after start has no baseline and records 0.
     */
    public static void calculateHostStatistic(EIObject hostStat, float tickPeriod, int target) {
        HostBlockIoReqSecCountStatistics oldStatistics = target == PRIMARY_TARGET ? oldHostStatistics : oldSecondaryHostStatistics;
        double hostReadRateInMB;
        double hostWriteRateInMB;

        if (oldStatistics == null) {
            hostReadRateInMB = 0;
            hostWriteRateInMB = 0;
        } else {
            int readSectorDiff = hostStat.getIntValue("TotalNumberOfSectorsRead") - oldStatistics.getIntValue("TotalNumberOfSectorsRead");
            int writeSectorDiff = hostStat.getIntValue("TotalNumberOfSectorsWritten") - oldStatistics.getIntValue("TotalNumberOfSectorsWritten");
            int tickDiff = hostStat.getIntValue("HostStatsTimeWindowLengthInTicks") - oldStatistics.getIntValue("HostStatsTimeWindowLengthInTicks");
            // Sectors divided by 2048 give MB, and tickPeriod times tickDiff gives seconds.
            // Example: 4096 sectors over 4 ticks of 0.5 s give 2 MB / 2 s = 1.0. A tickDiff of 0
            // yields Infinity or NaN and does not throw.
            hostReadRateInMB = readSectorDiff / 2048.0 / tickPeriod / tickDiff;
            hostWriteRateInMB = writeSectorDiff / 2048.0 / tickPeriod / tickDiff;
        }

        // The cast fails with ClassCastException unless the sample is a
        // HostBlockIoReqSecCountStatistics.
        // Any target other than PRIMARY_TARGET goes to the secondary series.
        if (target == PRIMARY_TARGET) {
            oldHostStatistics = (HostBlockIoReqSecCountStatistics) hostStat;
            primaryHostReadRateVector.add(Double.valueOf(hostReadRateInMB));
            primaryHostWriteRateVector.add(Double.valueOf(hostWriteRateInMB));
        } else {
            oldSecondaryHostStatistics = (HostBlockIoReqSecCountStatistics) hostStat;
            secondaryHostReadRateVector.add(Double.valueOf(hostReadRateInMB));
            secondaryHostWriteRateVector.add(Double.valueOf(hostWriteRateInMB));
        }
    }
}
