/*
 * A TimerTask that, each time it runs, polls the RAID device for host statistics and for every
 * drive's counters. Host replies go straight to Record.calculateHostStatistic. Drive replies go
 * through updateDriveInfo, which keeps each drive's previous totals so that every sample is the
 * difference between two polls. run then copies each drive's newest samples into its log vectors.
 * While recording is RECORD_START and enough seconds have passed, run has the static LogInfo
 * average every drive and the host into per-channel arrays. The constructor must run first,
 * because it opens the log output and derives tickPeriod, which every rate uses.
 */
package driveinfo;

import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;
import jalterix.data.StatisticsObj;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

import org.jfree.data.time.Millisecond;

import tool.Tool;

class DetectTimer extends TimerTask {

	/**
	 * run only aggregates while this is RECORD_START, which is the value the constructor sets.
	 */
	RecordStatus recordStatus;
	/**
	 * Set to STOP_AUTO when a duration is passed to the constructor, or STOP_BY_USER when it is
	 * -1.
	 */
	RecordStopMode recordStopMode;

	int averageRecordTime = 0;

	/**
	 * Minimum number of seconds between aggregations in run; passing -1 to the constructor gives
	 * 10.
	 */
	int averageSecond;
	/**
	 * Second-of-minute (0 to 59) of the last aggregation, so run only knows the elapsed time
	 * modulo 60.
	 */
	int lastRecordSecond = 0;

	/**
	 * Static, so all DetectTimers share one LogInfo, and each constructor calls initWriteToFile on
	 * it again.
	 */
	static LogInfo logInfo = new LogInfo();

	/**
	 * Stays 0 when the constructor receives -1.
	 */
	int recordDuraion;

	/**
	 * These 200-entry arrays are zeroed at the start of each aggregation and then handed to
	 * logInfo.calculateAverage together with channelDiskCount.
	 */
	float[] rChannelLatency = new float[200];
	float[] wChannelLatency = new float[200];

	float[] rIoPerSec = new float[200];
	float[] wIoPerSec = new float[200];

	float[] rChannelRate = new float[200];
	float[] wChannelRate = new float[200];

	static float rDiskLatency[] = new float[200];
	static float wDiskLatency[] = new float[200];

	static float rDiskRate[] = new float[200];
	static float wDiskRate[] = new float[200];

	static double rPrimaryHostRate;
	static double wPrimaryHostRate;

	static double rSecondaryHostRate;
	static double wSecondaryHostRate;

	/**
	 * Static copies of the per-channel arrays from the latest aggregation, written only when
	 * MainApp.supportChannelStatistic is set.
	 */
	static float[] rLastIoPerSec = new float[200];
	static float[] wLastIoPerSec = new float[200];

	static float[] rLastChannelRate = new float[200];
	static float[] wLastChannelRate = new float[200];

	// the count of drive on each channel
	int[] channelDiskCount = new int[200];

	IftDiskInfo diskInfo;
	/**
	 * Divisor that converts elapsed clock ticks into the time base of every per-second value; it
	 * is decoded once from the device in the constructor.
	 */
	float tickPeriod;

	/**
	 * For both averageSecond and recordDuraion, -1 means the value was not given.
	 */
	public DetectTimer(int averageSecond, int recordDuraion,
			IftDiskInfo diskInfo, String saveFile) {

		// constructor

		if (MainApp.printChannelStatistic) {
			System.out.println("channel  read IO/s  write IO/s  read MB/s  write MB/s");
		}

		this.diskInfo = diskInfo;

		recordStatus = RecordStatus.RECORD_START;

		if (averageSecond == -1) {
			this.averageSecond = 10; // default 10 sec.
		} else {
			this.averageSecond = averageSecond;
		}

		if (recordDuraion != -1) {
			this.recordDuraion = recordDuraion;
			recordStopMode = RecordStopMode.STOP_AUTO;
		} else {
			recordStopMode = RecordStopMode.STOP_BY_USER;
		}

		logInfo.initWriteToFile(diskInfo, saveFile);

		// The mantissa gets an implicit leading one, so the first line yields a value in [1, 2).
		// Bit 25 belongs to neither field. The exponent comes from an arithmetic shift, so it can
		// be negative. For example, 0x04000000 gives 1.0 × 2^1 = 2.0, a mantissa of 0x01000000
		// with exponent 0 gives 1.5, and 0xFC000000 gives 1.0 × 2^-1 = 0.5.
		int period = IftDiskInfo.raidDevice.getPage00().getIntValue(
				"EventStatisticsClockTickPeriod");
		// low 25 bits are the mantissa, the bits from 26 up the power-of-two exponent
		tickPeriod = ((period & 0x01FFFFFF) + (1 << 25)) / (float) (1 << 25);
		tickPeriod *= (float) Math.pow(2, period >> 26);

		// initialize
		for (int i = 0; i < 200; i++) {
			rLastChannelRate[i] = 0;
			wLastChannelRate[i] = 0;
			rLastIoPerSec[i] = 0;
			wLastIoPerSec[i] = 0;
		}

	}

	/**
	 * Plain arithmetic mean; an empty vector gives 0/0, which is NaN for doubles rather than an
	 * exception.
	 */
	public double calculateAverage(Vector<Double> elements) {
		double sum = 0;

		for (int j = 0; j < elements.size(); j++) {
			sum += elements.get(j);
		}

		return sum / elements.size();
	}

	// get host or drive statistics
	public EIObject getStatistics(DriveInfo driveInfo, byte primaryOrSecondary) {
		// Builds the request qualifiers, asks the controller chosen by primaryOrSecondary for
		// statistics into a 276-byte buffer, and wraps the reply; a null driveInfo asks for host
		// statistics. Bytes 4 and 5 of the target qualifier carry the drive's channel and SCSI ID,
		// each cut to one byte.
		byte[] ParameterTargetQualifier = new byte[8];
		byte[] DataQualifier = new byte[8];
		DataQualifier[0] = (byte) 0xF0;
		DataQualifier[1] = (byte) 0xF0;
		byte[] theData = new byte[276];

		if (driveInfo != null) {
			ParameterTargetQualifier[4] = (byte) driveInfo.getChannel();
			ParameterTargetQualifier[5] = (byte) driveInfo.getScsiID();
		}

		try {

			// get host or drive statistics
			if (driveInfo == null) { // get host
				// The host request fills its qualifiers through Tool.setValue, and its first
				// argument to getStatistics is 2, where drives use 3.
				Tool.setValue(ParameterTargetQualifier, 0xFFFFFFFF, 0, 4);
				Tool.setValue(ParameterTargetQualifier, 0, 0x04, 4);
				Tool.setValue(DataQualifier, 0xFFFFFFFF, 0, 4);
				Tool.setValue(DataQualifier, 0xFFFFFFFF, 0x04, 4);
				IftDiskInfo.raidDevice.getStatistics(2, 8, 0x01,
						ParameterTargetQualifier, DataQualifier, theData,
						primaryOrSecondary);
				return new HostBlockIoReqSecCountStatistics(Tool.shiftByte(theData,
						0x14), IftDiskInfo.raidDevice);
			} else {
				IftDiskInfo.raidDevice.getStatistics(3, 8, 0x01,
						ParameterTargetQualifier, DataQualifier, theData,
						primaryOrSecondary);
				// Drive replies are parsed with DriveReqSecCountStatistics.def, so this branch
				// yields a StatisticsObj, which detectDrive relies on when it casts.
				return new StatisticsObj(Tool.shiftByte(theData, 0x14), 0x3F,
						"DriveReqSecCountStatistics.def", IftDiskInfo.raidDevice);
			}
		} catch (Exception exceptio) {
			return null;
		}

	}

	// update latency, I/O request per second, and data rate in the Vectors of driveInfo
	public void updateDriveInfo(DriveInfo driveInfo,
			StatisticsObj primaryStat, StatisticsObj secondaryStat) {
		// Adds the primary and secondary counters, subtracts the totals saved by the previous
		// call, and appends one sample to each of the six vectors. The tick count is read from the
		// primary controller only.
		long numberOfReadReq = 0, numberOfWriteReq = 0;
		long numberOfReadSector = 0, numberOfWriteSector = 0;
		long accumulatedReadReqLatency = 0, accumulatedWriteReqLatency = 0;
		long tick = 0;

		// A failed request, of either controller when redundant, gives no sample this tick.
		if (primaryStat == null || secondaryStat == null && IftDiskInfo.raidDevice.isRedundantEnabled()) {
			return;
		}

		// Each call that gets past the early return adds one element to each of the four trimmed
		// vectors, so readLatency's size stands for all of them. The bound is
		// DriveListPanel.averageSecond, not this timer's field. With 10 there and 10 elements, one
		// is removed before the add, leaving 10.
		while (driveInfo.readLatency.size() >= DriveListPanel.averageSecond) {
			driveInfo.readLatency.remove(0);
			driveInfo.writeLatency.remove(0);

			driveInfo.readRate.remove(0);
			driveInfo.writeRate.remove(0);
		}

		numberOfReadReq += primaryStat
				.getQualifierVarIntValue("NumberofReadReqforEachLDSCSIDrive");
		numberOfWriteReq += primaryStat
				.getQualifierVarIntValue("NumberofWriteReqforEachLDSCSIDrive");
		numberOfReadSector += primaryStat
				.getQualifierVarIntValue("NumberofSectorsReadforEachLDSCSIDrive");
		numberOfWriteSector += primaryStat
				.getQualifierVarIntValue("NumberofSectorsWrittenforEachLDSCSIDrive");

		accumulatedReadReqLatency += primaryStat
				.getQualifierVarLongValue("AccumulatedReadReqLatencyforEachLDSCSIDrive");
		accumulatedWriteReqLatency += primaryStat
				.getQualifierVarLongValue("AccumulatedWriteReqLatencyforEachLDSCSIDrive");
		tick = primaryStat.getIntValue("DriveAccessStatsTimeWindowLengthinTicks");

		if (secondaryStat != null) {
			numberOfReadReq += secondaryStat
					.getQualifierVarIntValue("NumberofReadReqforEachLDSCSIDrive");
			numberOfWriteReq += secondaryStat
					.getQualifierVarIntValue("NumberofWriteReqforEachLDSCSIDrive");
			numberOfReadSector += secondaryStat
					.getQualifierVarIntValue("NumberofSectorsReadforEachLDSCSIDrive");
			numberOfWriteSector += secondaryStat
					.getQualifierVarIntValue("NumberofSectorsWrittenforEachLDSCSIDrive");

			accumulatedReadReqLatency += secondaryStat
					.getQualifierVarLongValue("AccumulatedReadReqLatencyforEachLDSCSIDrive");
			accumulatedWriteReqLatency += secondaryStat
					.getQualifierVarLongValue("AccumulatedWriteReqLatencyforEachLDSCSIDrive");
		}

		// updates latency Vector
		if (numberOfReadReq - driveInfo.lastNumberOfReadReq != 0) {
			driveInfo.readLatency
					.add((accumulatedReadReqLatency - driveInfo.lastAccumulatedReadReqLatency)
							* 1.0
							* 0.001
							/ (numberOfReadReq - driveInfo.lastNumberOfReadReq));

			// A tick delta that is not positive would divide by zero or give a negative rate, so 0
			// is recorded instead. Example: 100 new requests with tickPeriod 0.5 over 20 ticks
			// give 100 / (0.5 × 20) = 10.
			if (tick - driveInfo.lastTick > 0) {
				driveInfo.readIoPerSec
						.add((numberOfReadReq - driveInfo.lastNumberOfReadReq)
								* 1.0
								/ (tickPeriod * (tick - driveInfo.lastTick)));
			} else {
				driveInfo.readIoPerSec.add(0.0);
			}
		} else {
			driveInfo.readLatency.add(0.0);
			driveInfo.readIoPerSec.add(0.0);
		}

		if (numberOfWriteReq - driveInfo.lastNumberOfWriteReq != 0) {
			driveInfo.writeLatency
					.add((accumulatedWriteReqLatency - driveInfo.lastAccumulatedWriteReqLatency)
							* 1.0
							* 0.001
							/ (numberOfWriteReq - driveInfo.lastNumberOfWriteReq));

			if (tick - driveInfo.lastTick > 0) {
				driveInfo.writeIoPerSec
						.add((numberOfWriteReq - driveInfo.lastNumberOfWriteReq)
								* 1.0
								/ (tickPeriod * (tick - driveInfo.lastTick)));
			} else {
				driveInfo.writeIoPerSec.add(0.0);
			}
		} else {
			driveInfo.writeLatency.add(0.0);
			driveInfo.writeIoPerSec.add(0.0);
		}

		// updates data rate Vector
		if (accumulatedReadReqLatency - driveInfo.lastAccumulatedReadReqLatency != 0) {
			if (tick - driveInfo.lastTick > 0) {
				driveInfo.readRate
						.add((numberOfReadSector - driveInfo.lastNumberOfReadSector)
								/ 2048.0 / (tickPeriod)
								/ (tick - driveInfo.lastTick));
			} else {
				driveInfo.readRate.add(0.0);
			}
		} else {
			driveInfo.readRate.add(0.0);
		}

		if (accumulatedWriteReqLatency - driveInfo.lastAccumulatedWriteReqLatency != 0) {
			if (tick - driveInfo.lastTick > 0) {
				driveInfo.writeRate
						.add((numberOfWriteSector - driveInfo.lastNumberOfWriteSector)
								/ 2048.0 / tickPeriod / (tick - driveInfo.lastTick));
			} else {
				driveInfo.writeRate.add(0.0);
			}
		} else {
			driveInfo.writeRate.add(0.0);
		}

		// The current totals become the baseline for the next call; because the baselines start at
		// 0, the first sample covers everything the counters held at that point.
		driveInfo.lastAccumulatedReadReqLatency = accumulatedReadReqLatency;
		driveInfo.lastAccumulatedWriteReqLatency = accumulatedWriteReqLatency;

		driveInfo.lastNumberOfReadReq = numberOfReadReq;
		driveInfo.lastNumberOfWriteReq = numberOfWriteReq;

		driveInfo.lastNumberOfReadSector = numberOfReadSector;
		driveInfo.lastNumberOfWriteSector = numberOfWriteSector;

		driveInfo.lastTick = tick;

		// The averages cover only the trimmed window; the I/O-per-second vectors are not averaged
		// here.
		driveInfo.averageReadLatency = calculateAverage(driveInfo.readLatency);
		driveInfo.averageWriteLatency = calculateAverage(driveInfo.writeLatency);

		driveInfo.averageReadRate = calculateAverage(driveInfo.readRate);
		driveInfo.averageWriteRate = calculateAverage(driveInfo.writeRate);
	}

	/**
	 * Host statistics come first, one request per controller. Then every drive in
	 * IftDiskInfo.diskInfoMap is polled and passed to updateDriveInfo. Outside redundant mode the
	 * secondary argument is null, which updateDriveInfo accepts.
	 */
	public void detectDrive() {
		DriveInfo driveInfo = null;

		// used to get host statistics
		EIObject primaryStat = null, secondaryStat = null;

		// EIObject for statistics
		StatisticsObj primaryStatistics, secondaryStatistics;

		// 0 for primary, 2 for secondary
		byte primary = 0, secondary = 2;

		// get host statistics
		primaryStat = getStatistics(null, primary);

		if (primaryStat != null) {
			Record.calculateHostStatistic(primaryStat, tickPeriod,
					Record.PRIMARY_TARGET);
		}

		// if redundant mode is enabled, also get the secondary statistics
		if (IftDiskInfo.raidDevice.isRedundantEnabled()) {
			secondaryStat = getStatistics(null, secondary);

			if (secondaryStat != null) {
				Record.calculateHostStatistic(secondaryStat, tickPeriod,
						Record.SECONDARY_TARGET);
			}
		}

		for (Map.Entry<Integer, DriveInfo> entry : IftDiskInfo.diskInfoMap
				.entrySet()) {
			driveInfo = entry.getValue();

			if (IftDiskInfo.raidDevice.isRedundantEnabled()) {
				primaryStat = getStatistics(driveInfo, primary);
				secondaryStat = getStatistics(driveInfo, secondary);

				// For a drive, getStatistics returns a StatisticsObj or null, so these casts hold,
				// and updateDriveInfo handles the null.
				primaryStatistics = (StatisticsObj) primaryStat;
				secondaryStatistics = (StatisticsObj) secondaryStat;

				updateDriveInfo(driveInfo, primaryStatistics,
						secondaryStatistics);

			} else {

				primaryStat = getStatistics(driveInfo, primary);

				primaryStatistics = (StatisticsObj) primaryStat;

				updateDriveInfo(driveInfo, primaryStatistics, null);
			}
		}

	}

	@Override
	public void run() {
		// Polls, logs the newest samples and, when due, aggregates. Statuses other than
		// RECORD_START still poll and log, but stop before aggregation.
		int i = 0;
		DriveInfo driveInfo = null;
		int nowSecond = 0, timeDiff = 0;
		Millisecond now = new Millisecond();
		DecimalFormat decimalFormat = new DecimalFormat("0.0");

		// updateDriveInfo adds one element to each vector unless the drive's request failed, so
		// a drive with no sample yet is skipped below.
		detectDrive(); // get drive information

		// for every drive, add the latest values to the log Vectors
		for (Map.Entry<Integer, DriveInfo> entry : IftDiskInfo.diskInfoMap
				.entrySet()) {
			driveInfo = entry.getValue();
			if (driveInfo.readLatency.isEmpty()) {
				continue;
			}

			// Each log vector grows by one per run and is not trimmed here. A drive whose request
			// failed this run but has earlier samples gets its previous values appended again.
			driveInfo.readLogLatency.add(driveInfo.readLatency.lastElement());
			driveInfo.writeLogLatency.add(driveInfo.writeLatency.lastElement());
			driveInfo.readLogRate.add(driveInfo.readRate.lastElement());
			driveInfo.writeLogRate.add(driveInfo.writeRate.lastElement());
		}

		// for record

		Calendar calendar = Calendar.getInstance();

		try {

			// If this fails, "ex" is printed and the calendar keeps the time taken by getInstance.
			calendar.setTime(now.getEnd());
		} catch (Exception e) {

			System.out.println("ex");
		}

		try {

			nowSecond = calendar.get(Calendar.SECOND);
		} catch (Exception e) {

		}

		// Wraps across the minute: a last second of 55 and a current second of 5 give -50 + 60 =
		// 10. A real gap of 70 seconds also reads as 10.
		timeDiff = nowSecond - lastRecordSecond;

		if (timeDiff < 0) {
			timeDiff += 60;
		}

		// Both branches return, so only RECORD_START reaches the aggregation.
		if (recordStatus == RecordStatus.RECORD_END) {
			return;
		} else if (recordStatus != RecordStatus.RECORD_START) {
			return;
		}

		if (timeDiff >= averageSecond) {

			// initial value
			for (i = 0; i < 200; i++) {
				rChannelLatency[i] = 0;
				wChannelLatency[i] = 0;
				rChannelRate[i] = 0;
				wChannelRate[i] = 0;
				channelDiskCount[i] = 0;
				rIoPerSec[i] = 0;
				wIoPerSec[i] = 0;
			}

			// i numbers the drives in the map's iteration order and is passed to LogInfo with each
			// drive.
			i = 0;

			// averages each value
			for (Map.Entry<Integer, DriveInfo> entry : IftDiskInfo.diskInfoMap
					.entrySet()) {
				driveInfo = entry.getValue();

				logInfo.calculateAverage(driveInfo, decimalFormat, rIoPerSec,
						rChannelRate, wIoPerSec, wChannelRate,
						channelDiskCount, this, i);

				i++;
			}

			logInfo.calculateHostAverage(this);

			if (MainApp.supportChannelStatistic) {
				for (i = 0; i < 200; i++) {
					rLastChannelRate[i] = rChannelRate[i];
					wLastChannelRate[i] = wChannelRate[i];

					rLastIoPerSec[i] = rIoPerSec[i];
					wLastIoPerSec[i] = wIoPerSec[i];
				}
			}

			// DriveInfo.recordTime is static, so it sums the elapsed seconds of every aggregation
			// by every timer.
			lastRecordSecond = nowSecond;
			DriveInfo.recordTime += timeDiff;

			return;
		}
	}

}
