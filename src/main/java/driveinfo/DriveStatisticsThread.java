/*
 * Measures combined host read and write sector throughput between successive calls by reading
 * statistics page 2 from the RAID device, keeping the previous reading in oldObj as the baseline.
 * getStatisticsPageValue divides the sector growth by 2048, by the tick length from getTickPeriod
 * and by the tick growth, so calls must come in sequence and the first one only sets the baseline.
 */
package driveinfo;

import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import tool.Tool;

public class DriveStatisticsThread {

	MainFrame mainFrame;
	EIObject oldObj = null;

	public DriveStatisticsThread(MainFrame frame) {
		mainFrame = frame;
	}

	/**
	 * Decodes the device's tick-length setting the same way as the statistics panel; with no
	 * device attached it returns 0.125.
	 */
	public float getTickPeriod() {
		float tickPeriod = 0.125f;
		if (mainFrame.getRaidDevice() != null) {
			int eventStatisticsClockTickPeriod = mainFrame.getRaidDevice().getPage00()
					.getIntValue("EventStatisticsClockTickPeriod");
			tickPeriod = ((eventStatisticsClockTickPeriod & 0x1ffffff) + (1 << 25))
					/ ((float) (1 << 25))
					* ((float) Math.pow(2, eventStatisticsClockTickPeriod >> 26));
		}
		return tickPeriod;
	}

	public float getStatisticsPageValue() {
		int value = 0;
		int tick = -1;
		float pageValue = 0.0F;
		EIObject object = null;
		// pageNum is fixed at 2, so the switch always takes its one case.
		int pageNum = 2;
		int parameterCodeType = 0x01;
		int sutr = 8;
		int printFlagToES = 1;
		byte[] parameterTargetQualifier = new byte[8];
		byte[] dataQualifier = new byte[8];
		byte[] data = null;
		Tool.setValue(dataQualifier, -1, 0, 4);
		Tool.setValue(dataQualifier, -1, 4, 4);
		switch (pageNum) {
		case 0x02:
			data = new byte[180];
			try {
				mainFrame.getRaidDevice()
						.getStatistics(pageNum, sutr, printFlagToES, parameterTargetQualifier, dataQualifier, data);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
				// no reading: 0, and the last good reading stays the baseline
				return pageValue;
			}
			object = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(data, 20),
					mainFrame.getRaidDevice());
			try {
				// On the first call oldObj is null. Reading it throws, the exception is swallowed,
				// value stays 0 and tick stays -1, so the result is 0 (negative zero).
				value = object.getIntValue("TotalNumberOfSectorsRead")
						+ object.getIntValue("TotalNumberOfSectorsWritten")
						- oldObj.getIntValue("TotalNumberOfSectorsRead")
						- oldObj.getIntValue("TotalNumberOfSectorsWritten");
				System.out.println("read" + object.getIntValue("TotalNumberOfSectorsRead"));
				System.out.println("write" + object.getIntValue("TotalNumberOfSectorsWritten"));
				tick = object.getIntValue("HostStatsTimeWindowLengthInTicks")
						- oldObj.getIntValue("HostStatsTimeWindowLengthInTicks");
			} catch (Exception e) {
			}

			// Replaced after every successful device read, even when the difference above could
			// not be computed.
			oldObj = object;
			// Example: 40960 sectors over 80 ticks at 0.125 give 40960 / 2048 / 0.125 / 80 = 2.0.
			pageValue = value / 2048.0F / getTickPeriod() / tick;
			System.out.println("page value" + pageValue);
			break;
		}
		return pageValue;
	}

}
