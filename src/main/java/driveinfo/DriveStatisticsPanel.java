/*
 * Shows a grid of per-slot drive tiles and, once a second, polls each drive's I/O counters from
 * one or both controllers. It turns the growth since the previous poll into latency and rate
 * samples, then drives chart updates and log recording. Each DetectTimer tick calls detectDrive,
 * which runs getStatistics and updateDriveInfo for every drive in diskInfoMap; the charts, log
 * writer and record-time label then read the samples just appended. Per-drive state lives in
 * DriveInfo: the previous cumulative counters and four sample vectors trimmed to the averaging
 * window. Whether recording is active is read from the text of the drive list panel's record
 * button.
 */
package driveinfo;

import jalterix.data.StatisticsObj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import org.jfree.data.time.Millisecond;

import tool.Tool;

public class DriveStatisticsPanel extends JPanel{
	MainFrame mainFrame;
	final int updateTime=1;//second
	/**
	 * Ticks every 1000 ms; the per-tick log averaging and record-time counting treat each tick as
	 * one second.
	 */
	DetectTimer detectTimer = new DetectTimer(1000);
	final boolean showRawData = true;
	/**
	 * Controller selectors passed through getStatistics to the device: primary for the only or
	 * first controller, secondary for the partner in redundant mode.
	 */
	static final byte primary = 0;
	static final byte secondary = 2;	
	
	/**
	 * Two-digit pad for the hh:mm:ss record-time label, so 5 becomes "05".
	 */
	DecimalFormat decimalFormatForRecordTime = new DecimalFormat("00");
	
	JPanel contentPanel=new JPanel();
	static final Color driveLabelPicPanelColor=new Color(199, 211, 220);
	static final Color logDriveLabelPicPanelColor=new Color(220,61,91);
	static final int rowNum = 4;
	static final int columnNum = 4;
	static boolean showRatePerformance = false;
	/**
	 * Ticks counted since the last average block was written to the log; reset to 0 after each
	 * block.
	 */
	int averageRecordTime = 0;
	JScrollPane scrollPane;
	
	/**
	 * Length of one controller clock tick decoded from page 00 in the constructor; the rate
	 * samples divide by it to turn tick counts into time.
	 */
	float tickPeriod;
	
	/**
	 * Stores the panel on the frame before placing it in the frame's centre, so other code reaches
	 * it through frame.driveStatisticsPanel.
	 */
	static public void initDriveStatisticsPanel(MainFrame frame){
		frame.driveStatisticsPanel = new DriveStatisticsPanel(frame);
		frame.add(frame.driveStatisticsPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Needs frame.driveListPanel and frame.raidDevice already set, since it reads slot data and
	 * the clock-tick setting from them.
	 */
	public DriveStatisticsPanel(MainFrame frame){
		this.mainFrame = frame;
		// Zero rows lets the grid grow downward four tiles per row; the fixed 200x200 preferred
		// size makes the scroll pane scroll once the tiles outgrow the view.
		contentPanel.setLayout(new GridLayout(0, columnNum));
		scrollPane = new JScrollPane(contentPanel);
		
		// Slots are 1-based; a slot with no entry in diskInfoMap still gets a tile, showing the No
		// Disk placeholder.
		for(int slotNum=1; slotNum <= frame.driveListPanel.slotNumber; slotNum++){
			DriveInfo diskObj = frame.driveListPanel.diskInfoMap.get(slotNum);
			JPanel contentLabelPicPanel = new JPanel();
			if(diskObj != null){
				createContentLabelPicPanel(diskObj.chart, slotNum, contentLabelPicPanel, PanelType.NOT_LOG);
			}
			else{
				createContentLabelPicPanel(null, slotNum, contentLabelPicPanel, PanelType.NOT_LOG);
			}
			contentLabelPicPanel.setPreferredSize(new Dimension(200, 200));
			contentPanel.add(contentLabelPicPanel);
		}
		this.setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		// For example, an exponent field of -3 with zero mantissa bits gives (0 + 2^25) / 2^25 *
		// 2^-3 = 0.125, and a mantissa of 2^24 with exponent 0 gives 1.5; the arithmetic shift
		// keeps the exponent's sign.
		int interval = frame.raidDevice.getPage00().getIntValue("EventStatisticsClockTickPeriod");
		
		// low 25 bits are the mantissa fraction, bits from 26 up the power-of-two exponent
		tickPeriod = ((interval & 0x1ffffff) + (1 << 25)) / (float) (1 << 25) * (float) Math.pow(2.0, interval >> 26);
	}
	
	/**
	 * Swing timer that is its own listener; its ticks run on the event dispatch thread, so the
	 * label and chart updates below touch Swing directly.
	 */
	class DetectTimer extends Timer implements ActionListener{
		DetectTimer(int interval) {
			super(interval, null);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DriveInfo diskObj = null;
			// One timestamp for the whole tick, so every chart point and log row from this tick
			// shares the same time.
			Millisecond now = new Millisecond();
			DecimalFormat df = new DecimalFormat("0.0");
			// Polled first, so the chart and log steps below read the sample just appended for
			// this tick.
			detectDrive();			
			for (Map.Entry<Integer, DriveInfo> entry:mainFrame.driveListPanel.diskInfoMap.entrySet()) {
				diskObj = entry.getValue();
				diskObj.chart.updateChartData(now, diskObj);				
				// Logs only while the record button shows its stop text, meaning a recording is
				// running, and only for drives that already have a sample.
				if(mainFrame.driveListPanel.recordLogButton.getText().equals(
						MainApp.textProperty.getProperty("stopRecord")) && !diskObj.readLatency.isEmpty()){
					// Groups drives into log files by slot; if DiskNumberInOnePage were 8, slots 1
					// to 8 would give index 0 and slot 9 index 1.
					int fileNameIdx = (diskObj.getSlot() - 1) / LogInfo.DiskNumberInOnePage;
					mainFrame.logInfo.writeToLog(diskObj, df, now, fileNameIdx);
					
					try {
						// Copies this tick's four samples into the per-drive log histories.
						diskObj.readLogLatency.add(diskObj.readLatency.lastElement());
						diskObj.writeLogLatency.add(diskObj.writeLatency.lastElement());						
						diskObj.readLogRate.add(diskObj.readRate.lastElement());
						diskObj.writeLogRate.add(diskObj.writeRate.lastElement());
					} catch (Exception e2) {
					}
				}
			}			
			if(mainFrame.driveListPanel.recordLogButton.getText().equals(
					MainApp.textProperty.getProperty("stopRecord"))){
				// Once averageSecond ticks have passed, an average block is written: the
				// timestamped call, one call per drive, then the no-argument call, after which the
				// count restarts. With averageSecond 10 this happens on every tenth tick.
				averageRecordTime ++;
				if(averageRecordTime >= mainFrame.configureRecordDialog.averageSecond){
					mainFrame.logInfo.writeAverageToLog(now);
					for (Map.Entry<Integer, DriveInfo> entry:mainFrame.driveListPanel.diskInfoMap.entrySet()) {					
							diskObj = entry.getValue();
							mainFrame.logInfo.writeAverageToLog(diskObj, df);
					}
					mainFrame.logInfo.writeAverageToLog();
					averageRecordTime = 0;
				}
			}
			// Runs only after every drive's chart has received this tick's data.
			for (Map.Entry<Integer, DriveInfo> entry:mainFrame.driveListPanel.diskInfoMap.entrySet()) {					
				diskObj = entry.getValue();
				diskObj.chart.updateUpperBound();
			}
			//time increase
			if(mainFrame.driveListPanel.recordLogButton.getText().equals(
			MainApp.textProperty.getProperty("stopRecord"))){
				// Elapsed recording seconds shown as hh:mm:ss; for example 3725 gives 3725 / 3600
				// = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5, so 01:02:05. The int cast applies
				// before each division.
				mainFrame.driveListPanel.startRecordTime ++;
				int hour = (int)mainFrame.driveListPanel.startRecordTime/3600;
				int min = (int)mainFrame.driveListPanel.startRecordTime/60 % 60;
				int sec = (int)mainFrame.driveListPanel.startRecordTime%60;
				mainFrame.driveListPanel.recordTimeLabel.setText(
						decimalFormatForRecordTime.format(hour) + ":" + decimalFormatForRecordTime.format(min) + ":" + decimalFormatForRecordTime.format(sec));
				
				// With a fixed duration chosen, the static DriveInfo.recordTime counts ticks; on
				// reaching recordDuraion the button text returns to start, which disables every
				// recording branch above from the next tick, and the log file is closed.
				if(mainFrame.configureRecordDialog.recordStopButton.isSelected()){
					DriveInfo.recordTime ++;
					if(DriveInfo.recordTime == mainFrame.configureRecordDialog.recordDuraion){
						DriveInfo.recordTime = 0;//reset
						mainFrame.driveListPanel.recordLogButton.setText(MainApp.textProperty.getProperty("startRecord"));//start
						mainFrame.configureRecordDialog.recordReserveButton.setSelected(false);
						mainFrame.configureRecordDialog.setEditable(true);
						mainFrame.logInfo.closeLogFile();
					}
				}
			}
			
			//bigchart dialog visible, update its labels
			if(mainFrame.bigStatisticsDialog.isVisible()){
				mainFrame.bigStatisticsDialog.setLabelText(df);
			}
			
			//when time is equal to reserve time, fire start record  action
			if(mainFrame.configureRecordDialog.startAfterButton.isSelected() && mainFrame.configureRecordDialog.equalReserveTime()
					&&mainFrame.driveListPanel.recordLogButton.getText().equals(	MainApp.textProperty.getProperty("startRecord"))){
				// The schedule is used once: a stop in the same minute must not start it again.
				mainFrame.configureRecordDialog.startNowButton.setSelected(true);
				// The check on the button text keeps a scheduled start from restarting a recording
				// that is already running.
				mainFrame.configureRecordDialog.recording();
			}
		}		
	}
	
	/**
	 * return Channel of the given slot number, -1 if not found
	 */
	private int getChannelFromSlotNumber(int slotNum) {
		// Walks idMap in nested index order, numbering entries from 1, so slot n is the n-th
		// entry; with idMap shaped [1][2][4], slot 6 is idMap[0][1][1]. A slot beyond the total
		// entry count gives -1.
		int curSlotNumber = 1;
		for (int index1 = 0; index1 < mainFrame.raidDevice.idMap.length; index1++) {
			for (int index2 = 0; index2 < mainFrame.raidDevice.idMap[index1].length; index2++) {
				for (int index3 = 0; index3 < mainFrame.raidDevice.idMap[index1][index2].length; index3++) {
					if (curSlotNumber == slotNum) {
						return mainFrame.raidDevice.idMap[index1][index2][index3].chl;
					}
					curSlotNumber++;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Fills contentLabelPicPanel with a title label on top and the drive's charts below, or a No
	 * Disk label when chart is null. The drive list's label for the same slot supplies title and
	 * colour when it has a title; otherwise a title is built from slot, channel and JBOD id.
	 * slotNum is 1-based and must fall within the drive list's label array.
	 */
	public void createContentLabelPicPanel(Chart chart, int slotNum, JPanel contentLabelPicPanel, PanelType panelType){
		JPanel contentPicPanel = new JPanel();
		DiskSlotLable diskSlotLabel = new DiskSlotLable();
		diskSlotLabel.isForDriveList = false;
		
		diskSlotLabel.setText("Disk Slot     Channel            ");
		if(mainFrame.driveListPanel.diskSlotLabel[slotNum-1].title != null){
			diskSlotLabel.colorIndex = mainFrame.driveListPanel.diskSlotLabel[slotNum-1].colorIndex;
			diskSlotLabel.title = mainFrame.driveListPanel.diskSlotLabel[slotNum-1].title;
		}
		else{
			diskSlotLabel.colorIndex = DiskSlotLable.NON_USED_COLOR_INDEX;
			int jbodid = mainFrame.raidDevice.getJbodIdBySlot(slotNum);
			if(jbodid == -1){
				diskSlotLabel.title = "Disk Slot "+ slotNum + " Channel " + getChannelFromSlotNumber(slotNum);
			}else{
				diskSlotLabel.title = "Disk Slot "+ slotNum + " Channel " + getChannelFromSlotNumber(slotNum) +" Jbod("+jbodid+")";
			}
		}	
		
		diskSlotLabel.setOpaque(true);
		diskSlotLabel.setAlignmentX(LEFT_ALIGNMENT);
		if(chart != null){
			contentPicPanel.setOpaque(false);
			
			// Both check boxes give latency above rate in two rows, one gives that chart alone,
			// and neither leaves the chart area empty.
			if(mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox.isSelected() 
					&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox.isSelected()){
				contentPicPanel.setLayout(new GridLayout(2, 1));
				contentPicPanel.add(chart.latencyPanel);
				contentPicPanel.add(chart.ratePanel);
			}
			else if(!mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox.isSelected() 
					&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox.isSelected()){
				contentPicPanel.setLayout(new BorderLayout());
				contentPicPanel.add(chart.latencyPanel, BorderLayout.CENTER);
			}
			else if(mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox.isSelected() 
					&& !mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox.isSelected()){
				contentPicPanel.setLayout(new BorderLayout());
				contentPicPanel.add(chart.ratePanel, BorderLayout.CENTER);
			}			
		}
		else{
			contentPicPanel.setLayout(new GridBagLayout());
			contentPicPanel.setOpaque(false);
			JLabel noDisklabel = new JLabel("No Disk");
			noDisklabel.setFont(new Font("Arial", Font.PLAIN, 12));
			contentPicPanel.add(noDisklabel);
		}
		// NOT_LOG tiles get the grey-blue colour and every other type gets the red one.
		if(panelType == PanelType.NOT_LOG){
			contentLabelPicPanel.setBackground(driveLabelPicPanelColor);
		}
		else
			contentLabelPicPanel.setBackground(logDriveLabelPicPanelColor);
		
		contentLabelPicPanel.setLayout(new BorderLayout());
		contentLabelPicPanel.add(diskSlotLabel, BorderLayout.NORTH);
		contentLabelPicPanel.add(contentPicPanel, BorderLayout.CENTER);
		contentLabelPicPanel.setBorder(BorderFactory.createEtchedBorder());
	}
	
	/**
	 * Addresses one drive by writing its channel and SCSI ID into bytes 4 and 5 of the target
	 * qualifier. Any exception from the device returns null, which updateDriveInfo treats as a
	 * missing reading. The reply goes through Tool.shiftByte with 20 before it is parsed against
	 * the named definition.
	 */
	public StatisticsObj getStatistics(DriveInfo infoObj, byte primaryOrSecondary){
		byte[] targetQualifier = new byte[8];
		byte[] dataQualifier = new byte[8];
		dataQualifier[0] = (byte) 0xf0;
		dataQualifier[1] = (byte) 0xf0;
		byte[] data = new byte[276];
		targetQualifier[4] = (byte) infoObj.getChannel();
		targetQualifier[5] = (byte) infoObj.getScsiID();
		try {
			mainFrame.raidDevice.getStatistics(3, 8, 1, targetQualifier, dataQualifier, data, primaryOrSecondary);
		} catch (Exception e) {			
			return null;
		}
		return new StatisticsObj(Tool.shiftByte(data, 20),
				63, "DriveReqSecCountStatistics.def", mainFrame.raidDevice);
	}

	/**
	 * read the statistics of every drive and update its DriveInfo
	 */
	public void detectDrive() {
		DriveInfo infoObj = null;
		StatisticsObj primaryDevice = null;
		StatisticsObj secondaryDevice = null;
		for (Map.Entry<Integer, DriveInfo> entry:mainFrame.driveListPanel.diskInfoMap.entrySet()) {
			infoObj = entry.getValue();
			// Without redundancy only the primary controller is read. With it, both controllers'
			// counters are summed.
			if (!mainFrame.raidDevice.isRedundantEnabled()) {
				primaryDevice = getStatistics(infoObj, primary);
				updateDriveInfo(infoObj, primaryDevice, null);
			} else {
				primaryDevice = getStatistics(infoObj, primary);
				if(primaryDevice == null)
					System.out.println("primaryStat null");
				// The secondary read is still made when the primary one failed; updateDriveInfo
				// then discards both.
				secondaryDevice = getStatistics(infoObj, secondary);				
				updateDriveInfo(infoObj, primaryDevice, secondaryDevice);
			}	
		}
	}
	
	public void printRawData(int slot, long numberOfReadReq, long numberOfWriteReq, long numberOfReadSector, long numberOfWriteSector, 
			long accumulatedReadReqLatency,
			long accumulatedWriteReqLatency){
	}
	
	/**
	 * Turns cumulative controller counters into one new sample per vector: the growth since the
	 * snapshot in the last* fields, over the requests or ticks that passed. In redundant mode the
	 * two controllers' counters are summed before the difference is taken. The snapshot changes
	 * only on success, so after a failed read the next sample spans the whole gap. The four
	 * averages are then recomputed over the window.
	 */
	public void updateDriveInfo(DriveInfo disk, StatisticsObj primaryStat, StatisticsObj secondaryStat){
		long numberOfReadReq = 0;
		long numberOfWriteReq = 0;
		long numberOfReadSector = 0;
		long numberOfWriteSector = 0;
		long accumulatedReadReqLatency = 0;
		long accumulatedWriteReqLatency = 0;
		long tick = 0;
		//drop oldest samples so the history stays within the averaging window
		while(disk.readLatency.size() >= DriveListPanel.averageSecond){
			disk.readLatency.remove(0);
			disk.writeLatency.remove(0);
			disk.readRate.remove(0);
			disk.writeRate.remove(0);			
		}
		// The history was already trimmed, so a failed read, of either controller when redundant,
		// shortens it without adding a sample.
		if(primaryStat == null || secondaryStat == null && mainFrame.raidDevice.isRedundantEnabled()){
			System.out.println("primaryStat = null");
			return;			
		}
		numberOfReadReq += primaryStat.getQualifierVarIntValue("NumberofReadReqforEachLDSCSIDrive");
		numberOfWriteReq += primaryStat.getQualifierVarIntValue("NumberofWriteReqforEachLDSCSIDrive");			
		numberOfReadSector += primaryStat.getQualifierVarIntValue("NumberofSectorsReadforEachLDSCSIDrive");
		numberOfWriteSector += primaryStat.getQualifierVarIntValue("NumberofSectorsWrittenforEachLDSCSIDrive");			
		accumulatedReadReqLatency += primaryStat.getQualifierVarLongValue("AccumulatedReadReqLatencyforEachLDSCSIDrive");
		accumulatedWriteReqLatency += primaryStat.getQualifierVarLongValue("AccumulatedWriteReqLatencyforEachLDSCSIDrive");			
		tick = primaryStat.getIntValue("DriveAccessStatsTimeWindowLengthinTicks");
		
		printRawData(disk.getSlot(), numberOfReadReq, numberOfWriteReq, numberOfReadSector, numberOfWriteSector, accumulatedReadReqLatency,
				accumulatedWriteReqLatency);
		
		if(secondaryStat != null){
			numberOfReadReq += secondaryStat.getQualifierVarIntValue("NumberofReadReqforEachLDSCSIDrive");
			numberOfWriteReq += secondaryStat.getQualifierVarIntValue("NumberofWriteReqforEachLDSCSIDrive");			
			numberOfReadSector += secondaryStat.getQualifierVarIntValue("NumberofSectorsReadforEachLDSCSIDrive");
			numberOfWriteSector += secondaryStat.getQualifierVarIntValue("NumberofSectorsWrittenforEachLDSCSIDrive");			
			accumulatedReadReqLatency += secondaryStat.getQualifierVarLongValue("AccumulatedReadReqLatencyforEachLDSCSIDrive");
			accumulatedWriteReqLatency += secondaryStat.getQualifierVarLongValue("AccumulatedWriteReqLatencyforEachLDSCSIDrive");
		}
			
		printRawData(disk.getSlot(), numberOfReadReq, numberOfWriteReq, numberOfReadSector, numberOfWriteSector, accumulatedReadReqLatency,
				accumulatedWriteReqLatency);
		
		// Average latency per request in this interval: latency growth times 0.001 over request
		// growth, so 50000 over 10 requests gives 5.0; no new requests gives 0.
		if(numberOfReadReq - disk.lastNumberOfReadReq != 0)		
			disk.readLatency.add((accumulatedReadReqLatency - disk.lastAccumulatedReadReqLatency) * 1.0 * 0.001 / (numberOfReadReq - disk.lastNumberOfReadReq));
		else
			disk.readLatency.add(0.0);			
		
		if(numberOfWriteReq - disk.lastNumberOfWriteReq != 0)
			disk.writeLatency.add((accumulatedWriteReqLatency  - disk.lastAccumulatedWriteReqLatency) * 1.0 * 0.001/ (numberOfWriteReq - disk.lastNumberOfWriteReq));
		else
			disk.writeLatency.add(0.0);
		// Rate from sector growth over elapsed time: 4096 sectors over 8 ticks with tickPeriod
		// 0.125 gives 4096 / 2048 / 0.125 / 8 = 2.0.
		if(accumulatedReadReqLatency - disk.lastAccumulatedReadReqLatency != 0)
			disk.readRate.add((numberOfReadSector - disk.lastNumberOfReadSector) / 2048.0 / tickPeriod / (tick - disk.lastTick));
		else
			disk.readRate.add(0.0);
		if(accumulatedWriteReqLatency - disk.lastAccumulatedWriteReqLatency != 0)
			disk.writeRate.add((numberOfWriteSector - disk.lastNumberOfWriteSector)/ 2048.0 / tickPeriod / (tick - disk.lastTick));
		else
			disk.writeRate.add(0.0);
		// Snapshot that the next call's differences are taken against.
		disk.lastAccumulatedReadReqLatency = accumulatedReadReqLatency;
		disk.lastAccumulatedWriteReqLatency = accumulatedWriteReqLatency;
		disk.lastNumberOfReadReq = numberOfReadReq;
		disk.lastNumberOfWriteReq = numberOfWriteReq;
		disk.lastNumberOfReadSector = numberOfReadSector;
		disk.lastNumberOfWriteSector = numberOfWriteSector;
		disk.lastTick = tick;
		disk.averageReadLatency = calculateAverage(disk.readLatency);
		disk.averageWriteLatency = calculateAverage(disk.writeLatency);
		disk.averageReadRate = calculateAverage(disk.readRate);
		disk.averageWriteRate = calculateAverage(disk.writeRate);
}
	/**
	 * Arithmetic mean of the window; an empty vector gives NaN, as 0.0 divided by 0 in double
	 * arithmetic.
	 */
	public double calculateAverage(Vector<Double> list){
		double sum = 0;
		for(int i=0; i<list.size(); i++)
			sum += list.get(i);
		return sum / list.size();
	}
}
