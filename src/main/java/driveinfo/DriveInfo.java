/*
 * Holds one drive's location (channel, slot, logical drive, SCSI ID, JBOD id) and the statistics
 * state DetectTimer keeps for it: sliding windows of samples, their averages, log vectors that
 * keep growing, and the counter totals from the previous poll.
 */
package driveinfo;

import jalterix.Device;

import java.util.Vector;

public class DriveInfo {

    private int channel;
    private int slot;
    private int logicalDriveID;
    private int scsiID;
    private boolean draw;
    public boolean isSpare;

    /**
     * Shared by all drives; DetectTimer.run adds the elapsed seconds of each aggregation.
     */
    static int recordTime = 0;

    public int jbodId = -1;

    /**
     * The latency and rate windows are trimmed to DriveListPanel.averageSecond entries before each
     * new sample; the I/O-per-second vectors are not.
     */
    Vector<Double> readLatency = new Vector<>();
    Vector<Double> writeLatency = new Vector<>();
    Vector<Double> readRate = new Vector<>();
    Vector<Double> writeRate = new Vector<>();
    Vector<Double> readIoPerSec = new Vector<>();
    Vector<Double> writeIoPerSec = new Vector<>();

    /**
     * One entry is added per DetectTimer.run, copied from the newest window entries.
     */
    Vector<Double> readLogLatency = new Vector<>();
    Vector<Double> writeLogLatency = new Vector<>();
    Vector<Double> readLogRate = new Vector<>();
    Vector<Double> writeLogRate = new Vector<>();

    double averageReadLatency;
    double averageWriteLatency;
    double averageReadRate;
    double averageWriteRate;

    /**
     * Totals from the previous successful poll. Each new sample is the current total minus these,
     * so starting at 0 makes the first sample span all earlier activity.
     */
    long lastAccumulatedReadReqLatency = 0;
    long lastAccumulatedWriteReqLatency = 0;
    long lastNumberOfReadReq = 0;
    long lastNumberOfWriteReq = 0;
    long lastNumberOfReadSector = 0;
    long lastNumberOfWriteSector = 0;
    long lastTick = 0;

    Chart chart;

    /**
     * raidDevice is dereferenced to get the JBOD id, so it must not be null. Status 3 or 9 marks a
     * spare, and the Chart is created only when mainFrame is given.
     */
    public DriveInfo(int channel, int ldID, int slot, int scsiID, MainFrame mainFrame, int status, Device raidDevice) {
        this.channel = channel;
        logicalDriveID = ldID;
        this.slot = slot;
        this.scsiID = scsiID;
        this.jbodId = raidDevice.getJbodIdBySlot(slot);

        if (status == 3 || status == 9) {
            isSpare = true;
        } else {
            isSpare = false;
        }

        if (mainFrame != null) {
            chart = new Chart(PanelType.NOT_LOG, slot, null, mainFrame);
        }

    }

    public int getScsiID() {
        return scsiID;
    }

    public boolean getDraw() {
        return draw;
    }

    public int getChannel() {
        return channel;
    }

    public int getSlot() {
        return slot;
    }

    public int getLogicalDriveID() {
        return logicalDriveID;
    }

    public void setDraw(boolean show) {
        draw = show;
    }

}
