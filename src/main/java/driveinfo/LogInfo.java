package driveinfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

import soldaLix.Gui_utility;

/**
 * The log files of a recording, and File → Open Log.
 * 
 * From the window: name.dplog holds a header line ("Disk Performance Log,pages"), then one line
 * per averaging period (time, then slot and its four averages for each drive); name.dplog.0,
 * name.dplog.1, ... hold each drive's per-second samples (time, slot, read and write latency,
 * read and write rate), one file per page of DiskNumberInOnePage slots.
 * 
 * From the command line: one file per figure, named from the given file, with a header line and
 * then one line per averaging period.
 */
public class LogInfo {

	/** Slots on one page of Open Log, and in one per-second file of a recording */
	static final int DiskNumberInOnePage = 16;

	static final String LOG_HEADER = "Disk Performance Log";

	static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");

	/** The log window in use: its log, its slots, its averaging slider and its page list */
	static LogInfo logInfo;
	static Set<Integer> slotSet = new TreeSet<Integer>();
	static JSlider slider;
	static JComboBox<String> diskListComboBox;

	/** Command-line recording: per drive (one column a slot) */
	static BufferedWriter rLatencyWriter, wLatencyWriter, rRateWriter, wRateWriter;

	/** Command-line recording: host rates of each controller */
	static BufferedWriter rPrimaryHostRateWriter, wPrimaryHostRateWriter,
			rSecondaryHostRateWriter, wSecondaryHostRateWriter;

	/** Command-line recording: per channel (one column a channel) */
	static BufferedWriter rChannelIoPerSecWriter, wChannelIoPerSecWriter,
			rChannelRateWriter, wChannelRateWriter;

	/** The files that get one line per averaging period */
	Vector<BufferedWriter> writers = new Vector<BufferedWriter>();

	/** The per-second file of each page */
	BufferedWriter[] pageWriters;

	/** A line was started by writeAverageToLog(Millisecond) and is not ended yet */
	boolean recordOpen = false;

	/** The per-second samples of an opened log, by slot */
	Map<Integer, Vector<Millisecond>> logTime = new TreeMap<Integer, Vector<Millisecond>>();
	Map<Integer, Vector<double[]>> logValue = new TreeMap<Integer, Vector<double[]>>();

	BufferedWriter open(String name, String header) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(name));
		writers.add(writer);
		writer.write(header + "\n");
		return writer;
	}

	/**
	 * Opens name.dplog and the per-second file of every page of the frame's slots.
	 */
	public void initWriteToFile(MainFrame mainFrame, String name) {
		closeLogFile();
		// samples left from a recording stopped within a period are not this recording's
		for (DriveInfo driveInfo : mainFrame.driveListPanel.diskInfoMap.values()) {
			driveInfo.readLogLatency.clear();
			driveInfo.writeLogLatency.clear();
			driveInfo.readLogRate.clear();
			driveInfo.writeLogRate.clear();
		}
		int pages = (mainFrame.driveListPanel.slotNumber + DiskNumberInOnePage - 1)
				/ DiskNumberInOnePage;
		try {
			open(name + ".dplog", LOG_HEADER + "," + pages);
			pageWriters = new BufferedWriter[pages];
			for (int i = 0; i < pages; i++) {
				pageWriters[i] = new BufferedWriter(new FileWriter(name + ".dplog." + i));
			}
		} catch (IOException e) {
			closeLogFile();
			JOptionPane.showMessageDialog(mainFrame, e.getMessage());
		}
	}

	/**
	 * Opens the command-line files: the drive files only when disk figures can be recorded, the
	 * secondary host files only with redundant controllers, the channel files only with channel
	 * statistics, as AverageRecordTimer writes them.
	 */
	public void initWriteToFile(IftDiskInfo diskInfo, String file) {
		closeLogFile();
		String slots = "Time", channels = "Time";
		for (int slot : IftDiskInfo.diskInfoMap.keySet()) {
			slots += ",Slot " + slot;
		}
		for (int i = 0; i < diskInfo.channelAmount; i++) {
			channels += ",Channel " + diskInfo.channels[i];
		}
		try {
			if (Record.canRecordDisk) {
				rLatencyWriter = open(file + "_readLatency.log", slots);
				wLatencyWriter = open(file + "_writeLatency.log", slots);
				rRateWriter = open(file + "_readRate.log", slots);
				wRateWriter = open(file + "_writeRate.log", slots);
			}
			rPrimaryHostRateWriter = open(file + "_primaryHostReadRate.log", "Time,MB/s");
			wPrimaryHostRateWriter = open(file + "_primaryHostWriteRate.log", "Time,MB/s");
			if (IftDiskInfo.raidDevice.isRedundantEnabled()) {
				rSecondaryHostRateWriter = open(file + "_secondaryHostReadRate.log", "Time,MB/s");
				wSecondaryHostRateWriter = open(file + "_secondaryHostWriteRate.log", "Time,MB/s");
			}
			if (MainApp.supportChannelStatistic) {
				rChannelIoPerSecWriter = open(file + "_channelReadIoPerSec.log", channels);
				wChannelIoPerSecWriter = open(file + "_channelWriteIoPerSec.log", channels);
				rChannelRateWriter = open(file + "_channelReadRate.log", channels);
				wChannelRateWriter = open(file + "_channelWriteRate.log", channels);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/** Adds the drive's latest sample to the per-second file of its page. */
	public synchronized void writeToLog(DriveInfo driveInfo, DecimalFormat df,
			Millisecond now, int fileNameIdx) {
		if (pageWriters == null) {
			return;
		}
		try {
			pageWriters[fileNameIdx].write(timeFormat.format(now.getStart()) + ","
					+ driveInfo.getSlot() + ","
					+ df.format(driveInfo.readLatency.lastElement()) + ","
					+ df.format(driveInfo.writeLatency.lastElement()) + ","
					+ df.format(driveInfo.readRate.lastElement()) + ","
					+ df.format(driveInfo.writeRate.lastElement()) + "\n");
		} catch (IOException e) {
		}
	}

	void write(String text) {
		for (BufferedWriter writer : writers) {
			try {
				writer.write(text);
			} catch (IOException e) {
			}
		}
	}

	/** Starts one line in every file, with its time. */
	public synchronized void writeAverageToLog(Millisecond now) {
		write(timeFormat.format(now.getStart()) + ",");
		recordOpen = true;
	}

	/** Adds the drive's averages since the last line: slot, read/write latency, read/write rate. */
	public synchronized void writeAverageToLog(DriveInfo driveInfo, DecimalFormat df) {
		write(driveInfo.getSlot() + "," + df.format(take(driveInfo.readLogLatency)) + ","
				+ df.format(take(driveInfo.writeLogLatency)) + ","
				+ df.format(take(driveInfo.readLogRate)) + ","
				+ df.format(take(driveInfo.writeLogRate)) + ",");
	}

	/** Ends the line that was started, once however often it is called, and flushes. */
	public synchronized void writeAverageToLog() {
		if (!recordOpen) {
			return;
		}
		recordOpen = false;
		write("\n");
		try {
			for (BufferedWriter writer : writers) {
				writer.flush();
			}
			for (int i = 0; pageWriters != null && i < pageWriters.length; i++) {
				pageWriters[i].flush();
			}
		} catch (IOException e) {
		}
	}

	public synchronized void closeLogFile() {
		writeAverageToLog();
		Vector<BufferedWriter> all = new Vector<BufferedWriter>(writers);
		if (pageWriters != null) {
			all.addAll(Arrays.asList(pageWriters));
		}
		for (BufferedWriter writer : all) {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		writers.clear();
		pageWriters = null;
	}

	/** The mean of the samples gathered since the last call (0 for none), which are dropped. */
	static double take(Vector<Double> samples) {
		double sum = 0;
		for (double sample : samples) {
			sum += sample;
		}
		double mean = samples.isEmpty() ? 0 : sum / samples.size();
		samples.clear();
		return mean;
	}

	/**
	 * Sets the drive's figures at index i of DetectTimer's arrays, and adds its I/O per second and
	 * rates to its channel.
	 */
	public void calculateAverage(DriveInfo driveInfo, DecimalFormat decimalFormat,
			float[] rIoPerSec, float[] rChannelRate, float[] wIoPerSec,
			float[] wChannelRate, int[] channelDiskCount, DetectTimer detectTimer, int i) {
		int channel = driveInfo.getChannel();

		DetectTimer.rDiskLatency[i] = (float) take(driveInfo.readLogLatency);
		DetectTimer.wDiskLatency[i] = (float) take(driveInfo.writeLogLatency);
		DetectTimer.rDiskRate[i] = (float) take(driveInfo.readLogRate);
		DetectTimer.wDiskRate[i] = (float) take(driveInfo.writeLogRate);

		rIoPerSec[channel] += take(driveInfo.readIoPerSec);
		wIoPerSec[channel] += take(driveInfo.writeIoPerSec);
		rChannelRate[channel] += DetectTimer.rDiskRate[i];
		wChannelRate[channel] += DetectTimer.wDiskRate[i];
		channelDiskCount[channel]++;
	}

	public void calculateHostAverage(DetectTimer detectTimer) {
		DetectTimer.rPrimaryHostRate = take(Record.primaryHostReadRateVector);
		DetectTimer.wPrimaryHostRate = take(Record.primaryHostWriteRateVector);
		DetectTimer.rSecondaryHostRate = take(Record.secondaryHostReadRateVector);
		DetectTimer.wSecondaryHostRate = take(Record.secondaryHostWriteRateVector);
	}

	/** Reads the per-second files of a .dplog; returns its number of pages. */
	int readLog(File file) throws IOException, ParseException {
		String[] header;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			header = String.valueOf(reader.readLine()).split(",");
		}
		if (header.length != 2 || !header[0].equals(LOG_HEADER)) {
			throw new ParseException(file.getName(), 0);
		}
		int pages = Integer.parseInt(header[1]);
		DecimalFormat df = new DecimalFormat("0.0");
		for (int page = 0; page < pages; page++) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file.getPath() + "."
					+ page))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] field = line.split(",");
					int slot = Integer.parseInt(field[1]);
					if (!logTime.containsKey(slot)) {
						logTime.put(slot, new Vector<Millisecond>());
						logValue.put(slot, new Vector<double[]>());
					}
					double[] value = new double[4];
					for (int k = 0; k < 4; k++) {
						value[k] = df.parse(field[k + 2]).doubleValue();
					}
					logTime.get(slot).add(new Millisecond(timeFormat.parse(field[0])));
					logValue.get(slot).add(value);
				}
			}
		}
		return pages;
	}

	/**
	 * Fills each slot's chart with the means of every "second" samples in a row, at the time of
	 * the last of them, and its maxLatency and maxRate (the upper bounds of its axes).
	 */
	static void average(int second, LogInfo logInfo, Map<Integer, Chart> chartMap,
			Set<Integer> slotSet) {
		for (int slot : slotSet) {
			Chart chart = chartMap.get(slot);
			TimeSeries[] series = { chart.totalReadLatency, chart.totalWriteLatency,
					chart.totalReadRate, chart.totalWriteRate };
			Vector<Millisecond> time = logInfo.logTime.get(slot);
			Vector<double[]> value = logInfo.logValue.get(slot);
			chart.maxLatency = 0;
			chart.maxRate = 0;
			for (int k = 0; k < 4; k++) {
				series[k].setNotify(false);
			}
			for (int i = 0; i < time.size(); i += second) {
				int count = Math.min(second, time.size() - i);
				for (int k = 0; k < 4; k++) {
					double sum = 0;
					for (int j = i; j < i + count; j++) {
						sum += value.get(j)[k];
					}
					series[k].addOrUpdate(time.get(i + count - 1), sum / count);
					if (k < 2) {
						chart.maxLatency = Math.max(chart.maxLatency, sum / count);
					} else {
						chart.maxRate = Math.max(chart.maxRate, sum / count);
					}
				}
			}
			for (int k = 0; k < 4; k++) {
				series[k].setNotify(true);
			}
			// the axes start at 0
			chart.latencyPlot.getRangeAxis().setLowerBound(0);
			chart.ratePlot.getRangeAxis().setLowerBound(0);
		}
	}

	/** Makes this log window the one the statics (and so SliderChangeListener) refer to. */
	void select(JSlider averageSlider, JComboBox<String> pageComboBox) {
		logInfo = this;
		slotSet = logTime.keySet();
		slider = averageSlider;
		diskListComboBox = pageComboBox;
	}

	/**
	 * Shows the chosen .dplog in a window: a tile per slot of the chosen page, averaged over the
	 * period on the slider; a click on a chart opens it large.
	 */
	public void openLog(MainFrame mainFrame, JFileChooser fileChooser) {
		File file = fileChooser.getSelectedFile();
		int pages;
		try {
			pages = readLog(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(mainFrame, file.getName() + " "
					+ MainApp.textProperty.getProperty("notLog"));
			return;
		}

		JDialog dialog = new JDialog(mainFrame, file.getName());
		Map<Integer, Chart> chartMap = new TreeMap<Integer, Chart>();
		BigStatisticsDialog bigStatisticsDialog = new BigStatisticsDialog(dialog, mainFrame,
				PanelType.LOG, chartMap);
		bigStatisticsDialog.setLogInfo(this);
		for (int slot : logTime.keySet()) {
			chartMap.put(slot, new Chart(PanelType.LOG, slot, bigStatisticsDialog, mainFrame));
		}

		final JComboBox<String> pageComboBox = new JComboBox<String>();
		for (int page = 0; page < pages; page++) {
			pageComboBox.addItem(MainApp.textProperty.getProperty("logPage") + " "
					+ (page * DiskNumberInOnePage + 1) + " - " + (page + 1) * DiskNumberInOnePage);
		}
		final JSlider averageSlider = Gui_utility.createCustomSlider(new ArrayList<String>(
				Arrays.asList("1", "5", "10", "30", "60")));
		JPanel contentPanel = new JPanel(new GridLayout(0, DriveStatisticsPanel.columnNum));
		final SliderChangeListener sliderChangeListener = new SliderChangeListener(mainFrame,
				chartMap, contentPanel);
		averageSlider.addChangeListener(sliderChangeListener);
		pageComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sliderChangeListener.stateChanged(new ChangeEvent(averageSlider));
			}
		});
		dialog.addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				select(averageSlider, pageComboBox);
			}
		});
		select(averageSlider, pageComboBox);
		sliderChangeListener.stateChanged(new ChangeEvent(averageSlider));

		JPanel controlPanel = new JPanel();
		JPanel sliderPanel = new JPanel();
		Gui_utility.initSliderPanel(averageSlider, sliderPanel, MainApp.textProperty
				.getProperty("logAverage"), 12f, BorderLayout.class);
		controlPanel.add(pageComboBox);
		controlPanel.add(sliderPanel);
		dialog.add(controlPanel, BorderLayout.NORTH);
		dialog.add(contentPanel, BorderLayout.CENTER);
		dialog.setSize(mainFrame.getWidth() * 3 / 4, mainFrame.getHeight() * 3 / 4);
		dialog.setLocationRelativeTo(mainFrame);
		dialog.setVisible(true);
	}
}
