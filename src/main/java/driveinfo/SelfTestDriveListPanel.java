/*
 * Fills the drive list with made-up drives for testing without real disks.
 */
package driveinfo;

public class SelfTestDriveListPanel extends DriveListPanel {

    public SelfTestDriveListPanel(MainFrame mainFrame) {
        super(mainFrame);
    }

    @Override
    public void initDisk() {
        int ldID = 1;
        for (int i = 1; i <= testDriveNum - 1; i++) {
            diskInfoMap.put(i, new DriveInfo(i, ldID, i, i, mainFrame, 0, mainFrame.raidDevice));
            ldIDSet.add(ldID);
            // Drives 1 to testDriveNum-1 are grouped three per logical drive ID: drives 1–3 get ID
            // 1, drives 4–6 get ID 2.
            if (i % 3 == 0) {
                ldID++;
            }
        }
    }
}
