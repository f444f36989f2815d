/*
 * Replaces live drive polling with random samples for testing the statistics view. Each
 * detectDrive call trims every drive's four sample lists, appends one random value from 0 to 19 to
 * each list, and recomputes the four averages with calculateAverage. The tenth call puts one read
 * latency of 100 on the second drive.
 */
package driveinfo;

import java.util.Map;
import java.util.Random;

public class SelfTestDriveStatisticsPanel extends DriveStatisticsPanel {

    /**
     * Counts detectDrive calls starting from 1, so the burst below can be placed on a chosen call.
     */
    long testburstIOCount = 1;
    final int testburstDisk = 2;
    final int testBurstTime = 10;
    final int testBurstReadLatency = 100;

    public SelfTestDriveStatisticsPanel(MainFrame mainFrame) {
        super(mainFrame);
    }

    @Override
    public void detectDrive() {
        DriveInfo driveInfo = null;
        Random rand = new Random();
        int j = 0;
        for (Map.Entry<Integer, DriveInfo> entry : mainFrame.driveListPanel.diskInfoMap.entrySet()) {
            j++;
            driveInfo = entry.getValue();
            // Only readLatency's size is checked, and all four lists lose their oldest entry
            // together; after the append below, each holds at most averageSecond samples.
            while (driveInfo.readLatency.size() >= DriveListPanel.averageSecond) {
                driveInfo.readLatency.remove(0);
                driveInfo.writeLatency.remove(0);
                driveInfo.readRate.remove(0);
                driveInfo.writeRate.remove(0);
            }

            // Since the count starts at 1 and must be below 20 and divisible by 10, only call 10
            // matches, on the second drive in the map's iteration order.
            if (testburstIOCount % testBurstTime == 0 && j == testburstDisk && testburstIOCount < 2 * testBurstTime) {
                driveInfo.readLatency.add((double) testBurstReadLatency);
            } else {
                driveInfo.readLatency.add((double) rand.nextInt(20));
            }
            driveInfo.writeLatency.add((double) rand.nextInt(20));
            driveInfo.readRate.add((double) rand.nextInt(20));
            driveInfo.writeRate.add((double) rand.nextInt(20));
            driveInfo.averageReadLatency = calculateAverage(driveInfo.readLatency);
            driveInfo.averageWriteLatency = calculateAverage(driveInfo.writeLatency);
            driveInfo.averageReadRate = calculateAverage(driveInfo.readRate);
            driveInfo.averageWriteRate = calculateAverage(driveInfo.writeRate);
        }
        testburstIOCount++;
    }
}
