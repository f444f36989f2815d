/*
 * A thread whose run closes the log file held by DetectTimer's static logInfo.
 */
package driveinfo;

public class RunWhenShuttingDown extends Thread {

    @Override
    public void run() {
        DetectTimer.logInfo.closeLogFile();
    }
}
