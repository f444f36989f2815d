/*
 * Writes one averaging interval's worth of statistics to the logs and optionally the console, and
 * ends the process once the configured recording time is reached. A timer calls run each interval.
 * run reads the current per-channel, per-disk and host figures from static arrays and fields on
 * DetectTimer and appends each, formatted to one decimal place, to the matching LogInfo writer. It
 * then adds the interval length to the elapsed time. When the total duration is reached, it closes
 * the log file and calls System.exit.
 */
package driveinfo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimerTask;

import org.jfree.data.time.Millisecond;

/**
 * @comment 记录平均值的定时器
 * 
 */
public class AverageRecordTimer extends TimerTask {

	/**
	 * Pattern "0.0" keeps one decimal digit, so 12.34 is written as "12.3".
	 */
	DecimalFormat decimalFormat;

	/**
	 * Provides the channel count and the channel numbers that index the DetectTimer per-channel
	 * arrays.
	 */
	IftDiskInfo diskInfo;

	/** 记录的总时间 */
	int recordDuraion;

	/** 已经记录的时间 */
	int recordTime = 0;

	/** 记录的时间间隔 */
	int averageSecond = 0;

	/**
	 * 构造方法
	 * 
	 * @param averageSecond
	 *            记录的时间间隔
	 * @param recordDuraion
	 *            记录的总时间
	 * @param diskInfo
	 *            磁盘总览
	 */
	public AverageRecordTimer(int averageSecond, int recordDuraion,
			IftDiskInfo diskInfo, String defaultRecordDirectory) {

		this.diskInfo = diskInfo;
		this.recordDuraion = recordDuraion;
		this.averageSecond = averageSecond;
		decimalFormat = new DecimalFormat("0.0");
	}

	/**
	 * Each call counts as one interval of averageSecond seconds toward recordDuraion.
	 */
	@Override
	public void run() {

		Millisecond date = new Millisecond();
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(date.getEnd());
		} catch (Exception e2) {
			System.out.println("ex");
		}

		// The second-of-minute is only used as the first column of the console line; it stays 0 if
		// the calendar read fails.
		int second = 0;
		try {
			second = calendar.get(Calendar.SECOND);
		} catch (Exception e2) {

		}
		DetectTimer.logInfo.writeAverageToLog(date);

		int channel;

		if (MainApp.supportChannelStatistic) {

			for (int i = 0; i < diskInfo.channelAmount; i++) {

				// The stored channel number, not the loop index, selects the entry in the
				// DetectTimer arrays.
				channel = diskInfo.channels[i];

				// 输出通道统计信息到控制台
				if (MainApp.printChannelStatistic) {
					System.out.print(second + "     ");
					System.out.print(channel + "         ");
					System.out
							.print(decimalFormat
									.format(DetectTimer.rLastIoPerSec[channel])
									+ "         ");
					System.out
							.print(decimalFormat
									.format(DetectTimer.wLastIoPerSec[channel])
									+ "         ");
					System.out
							.print(decimalFormat
									.format(DetectTimer.rLastChannelRate[channel])
									+ "         ");
					System.out
							.print(decimalFormat
									.format(DetectTimer.wLastChannelRate[channel])
									+ "         ");
					System.out.println();
				}

				// Each channel value ends with a comma, so one run adds one comma-separated field
				// per channel to each channel log; a failed write is swallowed and the run
				// continues.
				try {

					LogInfo.rChannelIoPerSecWriter
							.write(decimalFormat
									.format(DetectTimer.rLastIoPerSec[channel])
									+ ",");

					LogInfo.wChannelIoPerSecWriter
							.write(decimalFormat
									.format(DetectTimer.wLastIoPerSec[channel])
									+ ",");
					LogInfo.rChannelRateWriter
							.write(decimalFormat
									.format(DetectTimer.rLastChannelRate[channel])
									+ ",");
					LogInfo.wChannelRateWriter
							.write(decimalFormat
									.format(DetectTimer.wLastChannelRate[channel])
									+ ",");

				} catch (Exception e) {
				}

			}

		}

		try {

			// 写磁盘的延时和速率
			if (Record.canRecordDisk) {

				// Positions in the DetectTimer disk arrays follow the iteration order of
				// diskInfoMap; the entries themselves are not read, only counted through this
				// index.
				int diskIndex = 0;

				for (Map.Entry<Integer, DriveInfo> diskInfoEntry : IftDiskInfo.diskInfoMap
						.entrySet()) {

					LogInfo.rLatencyWriter
							.write(decimalFormat
									.format(DetectTimer.rDiskLatency[diskIndex])
									+ ",");
					LogInfo.wLatencyWriter
							.write(decimalFormat
									.format(DetectTimer.wDiskLatency[diskIndex])
									+ ",");
					LogInfo.rRateWriter
							.write(decimalFormat
									.format(DetectTimer.rDiskRate[diskIndex])
									+ ",");
					LogInfo.wRateWriter
							.write(decimalFormat
									.format(DetectTimer.wDiskRate[diskIndex])
									+ ",");

					diskIndex++;
				}

			}

			// Host rates are written without a trailing comma, unlike the channel and disk values.
			LogInfo.rPrimaryHostRateWriter
					.write(decimalFormat
							.format(DetectTimer.rPrimaryHostRate));
			LogInfo.wPrimaryHostRateWriter
					.write(decimalFormat
							.format(DetectTimer.wPrimaryHostRate));

			// Secondary host rates are logged only when the RAID device reports redundancy
			// enabled.
			if (IftDiskInfo.raidDevice.isRedundantEnabled()) {

				LogInfo.rSecondaryHostRateWriter
						.write(decimalFormat
								.format(DetectTimer.rSecondaryHostRate));
				LogInfo.wSecondaryHostRateWriter
						.write(decimalFormat
								.format(DetectTimer.wSecondaryHostRate));

			}

			DetectTimer.logInfo.writeAverageToLog();

		} catch (Exception e) {

		}

		if (MainApp.printChannelStatistic) {
			System.out.println();
		}

		DetectTimer.logInfo.writeAverageToLog();

		// The timer counts elapsed time in steps of averageSecond rather than reading the clock.
		recordTime += averageSecond;

		// 超过记录时间，结束记录过程
		if (recordDuraion != -1 && recordTime >= recordDuraion) {

			DriveInfo.recordTime = 0;
			DetectTimer.logInfo.closeLogFile();

			System.exit(0);

		}

	}
}
