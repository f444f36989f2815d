/*
 * Drives one MainFrame, opened at class start against RaidControllerStandIn, through recordings
 * and File → Open Log, and checks the files and charts that result. Recordings are set up through
 * the shared ConfigureRecordDialog on the event thread, then read back line by line with regular
 * expressions. The files are then reopened with LogInfo.openLog, and the charts are found by the
 * slot written in each ChartPanel's name. The frame, its dialog and the LogInfo statics are
 * shared, so the tests work in the same window one after another. One test runs MainApp as a
 * separate process from target/classes for command-line recording, and then drives a DetectTimer
 * directly.
 */
package driveinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.jfree.chart.ChartPanel;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.RaidControllerStandIn;

public class LogInfoTest {

	static RaidControllerStandIn standIn;
	static MainFrame frame;
	static ConfigureRecordDialog dialog;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Polls up to 100 times at 100 ms, about 10 s, for a MainFrame that has its
	 * ConfigureRecordDialog. If none appears, dialog stays null and every test fails.
	 */
	@BeforeClass
	public static void openWindow() throws Exception {
		standIn = RaidControllerStandIn.start("stubs/sample-controller.txt");
		MainApp.textProperty.load(MainApp.class.getResourceAsStream("property/text.properties"));
		LoginFrame.start("127.0.0.1", -1, -1);
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && ((MainFrame) f).configureRecordDialog != null) {
					frame = (MainFrame) f;
					dialog = frame.configureRecordDialog;
				}
			}
		}
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Walks the whole tree depth-first but collects only components that are showing. This is why
	 * a chart on a page that is not selected is not found.
	 */
	static List<Component> find(Container c, Class<?> type, List<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing()) {
				found.add(child);
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Gives series 0 of the dataset of the chart named after the slot, or null when no such chart
	 * is showing.
	 */
	static TimeSeries readLatency(Window w, String slot) {
		for (Component c : find(w, ChartPanel.class, new ArrayList<Component>())) {
			if (c.getName().equals(slot)) {
				return ((TimeSeriesCollection) ((ChartPanel) c).getChart().getXYPlot().getDataset()).getSeries(0);
			}
		}
		return null;
	}

	/**
	 * Polls for up to 5 s; a null title accepts any window of the type.
	 */
	static Window showing(Class<?> type, String title) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((java.awt.Dialog) w).getTitle()))) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Keeps only lines that begin with a time of digits, slashes, colons, spaces and dots, then a
	 * comma and then figures, so a header line never matches.
	 */
	static List<String> lines(String name, String figures) throws Exception {
		List<String> found = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(name))) {
			if (line.matches("[0-9/: .]+," + figures)) {
				found.add(line);
			}
		}
		return found;
	}

	/**
	 * Starts at once with a manual stop, waits the given time, then stops the recording on the
	 * event thread as the window's stop would.
	 */
	static void record(String name, String average, long millis) throws Exception {
		onEdt(() -> {
			dialog.startNowButton.setSelected(true);
			dialog.recordManualButton.setSelected(true);
			dialog.reserveSaveFileName.setText(name);
			dialog.secondAverageTextField.setText(average);
			dialog.okButton.doClick();
		});
		Thread.sleep(millis);
		onEdt(() -> frame.driveListPanel.stopRecord());
	}

	@Test
	public void recordingFromTheWindowIsShownByOpenLog() throws Exception {
		final String name = folder.getRoot() + "/window";
		// the dialog's "..." chooser shows folders, and .csv files in any case
		FileFilter filter = dialog.fileSaveChooser.getFileFilter();
		assertTrue(filter.accept(folder.getRoot()));
		assertTrue(filter.accept(new File("old.CSV")));
		assertFalse(filter.accept(new File("notcsv")));
		// a recording stopped within its period, then one with a shorter period: it still writes its lines
		record(folder.getRoot() + "/stopped", "5", 3500);
		// A 2-second period over 6.5 s gives at least two period lines after the header.
		record(name, "2", 6500);

		List<String> log = Files.readAllLines(Paths.get(name + ".dplog"));
		// Two pages, since the frame's slot count is between 17 and 32.
		assertEquals("Disk Performance Log,2", log.get(0));
		assertTrue(log.size() >= 3);
		// latencies are exact; rates (about 0.8 and 0.4 MB/s for slot 1) move with the clock ticks
		assertTrue(log.get(2), log.get(2).matches("[0-9/: .]+,1,5.0,8.0,0.[789],0.[345],2,2.5,4.0,.*,20,0.0,0.0,0.0,0.0,"));
		// One per-second line for slot 1 each second, so at least 6 in 6.5 s.
		int samples = lines(name + ".dplog.0", "1,.*").size();
		assertTrue(samples >= 6);
		// Every slot-1 sample has exactly the latencies set in the sample description.
		assertEquals(samples, lines(name + ".dplog.0", "1,5.0,8.0,.*").size());
		// Slot 18 is on the second page, so its samples are in file .1.
		assertEquals(samples, lines(name + ".dplog.1", "18,20.0,9.0,.*").size());

		final JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(name + ".dplog"));
		onEdt(() -> new LogInfo().openLog(frame, chooser));
		final Window logWindow = showing(javax.swing.JDialog.class, "window.dplog");
		// slotSet is static and was set by select() to the slots that were read from the files.
		assertEquals(new TreeSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 9, 17, 18, 20)), LogInfo.slotSet);
		// The item count equals the number of per-second samples, so the opening averaging period
		// keeps each sample as its own point.
		assertEquals(samples, readLatency(logWindow, "1").getItemCount());
		assertEquals(5.0, readLatency(logWindow, "1").getValue(0).doubleValue(), 0.01);

		// the second page
		onEdt(() -> LogInfo.diskListComboBox.setSelectedIndex(1));
		assertEquals(null, readLatency(logWindow, "1"));
		// Slot 17 is the lowest slot on page two, so its chart comes first.
		final ChartPanel slot17 = (ChartPanel) find(logWindow, ChartPanel.class, new ArrayList<Component>()).get(0);
		assertEquals("17", slot17.getName());
		assertEquals(20.0, readLatency(logWindow, "17").getValue(0).doubleValue(), 0.01);

		// A single synthetic click at (5, 5) opens the large dialog, which shows the same chart
		// object.
		onEdt(() -> slot17.dispatchEvent(new MouseEvent(slot17, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		Window big = showing(BigStatisticsDialog.class, null);
		assertEquals(slot17.getChart(), ((ChartPanel) find(big, ChartPanel.class, new ArrayList<Component>()).get(0)).getChart());

		// a file that is not a log: a message, and no window
		final File text = folder.newFile("notes.log");
		Files.write(text.toPath(), "hello\n".getBytes());
		chooser.setSelectedFile(text);
		// invokeLater, because the message dialog blocks the event thread until it is closed;
		// invokeAndWait would never return.
		SwingUtilities.invokeLater(() -> new LogInfo().openLog(frame, chooser));
		// "Message" is JOptionPane's default title. readLog rejects the file because its first
		// line is not a two-field log header.
		Window message = showing(javax.swing.JDialog.class, "Message");
		String said = ((JOptionPane) find(message, JOptionPane.class, new ArrayList<Component>()).get(0)).getMessage().toString();
		assertTrue(said, said.startsWith("notes.log is not a disk performance log"));
		onEdt(() -> message.dispose());
	}

	@Test
	public void openLogAndRecordingAverageTheSamples() throws Exception {
		// Open Log with the slider at 5 seconds: the means of 1, 2, 3, 4, 10 and of 6, 8
		String name = folder.getRoot() + "/mean.dplog";
		Files.write(Paths.get(name), "Disk Performance Log,1\n".getBytes());
		String samples = "";
		// Seconds 0 to 6, read latencies 1, 2, 3, 4, 10, 6, 8, and zero for the other three
		// figures.
		for (int i = 0; i < 7; i++) {
			samples += "2026/12/16 10:00:0" + i + ".000,1," + new double[] { 1, 2, 3, 4, 10, 6, 8 }[i] + ",0.0,0.0,0.0\n";
		}
		Files.write(Paths.get(name + ".0"), samples.getBytes());
		final JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(name));
		onEdt(() -> new LogInfo().openLog(frame, chooser));
		final Window logWindow = showing(javax.swing.JDialog.class, "mean.dplog");
		onEdt(() -> LogInfo.slider.setValue(1));
		TimeSeries averaged = readLatency(logWindow, "1");
		// Worked: seven samples in groups of 5 give two points. The first is (1+2+3+4+10)/5 = 4,
		// at 10:00:04; the remaining two give (6+8)/2 = 7, at 10:00:06.
		assertEquals(2, averaged.getItemCount());
		assertEquals(4.0, averaged.getValue(0).doubleValue(), 0.01);
		assertEquals(7.0, averaged.getValue(1).doubleValue(), 0.01);
		onEdt(() -> logWindow.dispose());

		// a recording's average line for a drive holds the mean of its samples since the last line
		final String recorded = folder.getRoot() + "/recorded";
		onEdt(() -> {
			LogInfo log = new LogInfo();
			DriveInfo slot1 = frame.driveListPanel.diskInfoMap.get(1);
			// initWriteToFile clears the drive's log samples, so the three added after it are all
			// take() sees.
			log.initWriteToFile(frame, recorded);
			slot1.readLogLatency.addAll(Arrays.asList(2.0, 4.0, 9.0));
			log.writeAverageToLog(new Millisecond());
			log.writeAverageToLog(slot1, new DecimalFormat("0.0"));
			// closeLogFile ends the open line and flushes it, so it can be read back at once.
			log.closeLogFile();
		});
		String line = Files.readAllLines(Paths.get(recorded + ".dplog")).get(1);
		assertTrue(line, line.matches("[0-9/: .]+,1,5.0,0.0,0.0,0.0,"));
	}

	@Test
	public void scheduledStartAndStopAfterTheDuration() throws Exception {
		final String name = folder.getRoot() + "/scheduled";
		// Near the end of a minute, waits so that the minute picked below is still the current one
		// when the schedule is set.
		if (Calendar.getInstance().get(Calendar.SECOND) > 56) {
			Thread.sleep(4000);
		}
		onEdt(() -> {
			Calendar now = Calendar.getInstance();
			dialog.startAfterButton.setSelected(true);
			dialog.recordStopButton.setSelected(true);
			dialog.reserveSaveFileName.setText(name);
			dialog.secondDurationTextField.setText("3");
			dialog.secondAverageTextField.setText("2");
			dialog.hourComboBox.setSelectedItem("" + now.get(Calendar.HOUR_OF_DAY));
			dialog.minuteComboBox.setSelectedItem("" + now.get(Calendar.MINUTE));
			// Applies the text fields and the chosen start time, as the dialog's own controls
			// would.
			dialog.setAverageSecond();
			dialog.setDurationSecond();
			dialog.setReserveTime();
		});
		String stop = MainApp.textProperty.getProperty("stopRecord");
		// Waits up to 3 s for the button to show the stop text, meaning the scheduled recording
		// has begun.
		for (int i = 0; i < 30 && !frame.driveListPanel.recordLogButton.getText().equals(stop); i++) {
			Thread.sleep(100);
		}
		assertEquals(stop, frame.driveListPanel.recordLogButton.getText());
		// Longer than the 3-second duration, so the recording must have stopped by itself.
		Thread.sleep(4500);
		assertEquals(MainApp.textProperty.getProperty("startRecord"), frame.driveListPanel.recordLogButton.getText());
		// A 3-second duration gives exactly three per-second samples for slot 1.
		assertEquals(3, lines(name + ".dplog.0", "1,.*").size());
	}

	/**
	 * Unlike runMainApp, there is no dialog watcher and no check of the exit status; the output is
	 * returned once the process ends within 30 s.
	 */
	static String run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", "target/classes" + File.pathSeparator + "target/lib/*", "driveinfo.MainApp"));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		assertTrue("ends on its own", p.waitFor(30, TimeUnit.SECONDS));
		return new String(p.getInputStream().readAllBytes());
	}

	@Test
	public void recordingFromTheCommandLine() throws Exception {
		String file = folder.getRoot() + "/cli";
		run("127.0.0.1", file, "6", "2");
		List<String> latency = Files.readAllLines(Paths.get(file + "_readLatency.log"));
		assertEquals("Time,Slot 1,Slot 2,Slot 3,Slot 4,Slot 5,Slot 6,Slot 9,Slot 17,Slot 18,Slot 20", latency.get(0));
		// A header and then three period lines.
		assertEquals(4, latency.size());
		// Columns follow slot order, as in the header line.
		assertTrue(latency.get(3), latency.get(3).matches("[0-9/: .]+,5.0,2.5,5.0,1.0,12.0,12.0,0.0,20.0,20.0,0.0,"));
		String[] rate = Files.readAllLines(Paths.get(file + "_writeRate.log")).get(3).split(",");
		double[] workload = { 0.4, 0.4, 0.4, 0, 3.1, 3.1, 0, 2.5, 2.5, 0 };
		for (int i = 0; i < workload.length; i++) {
			assertEquals(workload[i], Double.parseDouble(rate[i + 1]), 0.15);
		}
		// with redundant controllers each counts half the host's 16.1 MB/s (to 0.2: the stand-in counts whole requests, the file has one decimal)
		for (String controller : Arrays.asList("primary", "secondary")) {
			List<String> host = Files.readAllLines(Paths.get(file + "_" + controller + "HostReadRate.log"));
			assertEquals(4, host.size());
			assertEquals(host.get(3), 8.05, Double.parseDouble(host.get(3).split(",")[1]), 0.2);
		}

		// At an address with nothing there, only "login error" is printed.
		assertEquals("login error\n", run("127.0.0.2", folder.getRoot() + "/none", "6", "2"));

		// the recording's detect timer, as Login starts it, goes on past a drive whose statistics request fails
		IftDiskInfo diskInfo = new IftDiskInfo("127.0.0.1", 4097, 1);
		diskInfo.initDisk();
		// Adds slot 99, which the controller does not report, so its statistics request fails.
		IftDiskInfo.diskInfoMap.put(99, new DriveInfo(7, 1, 99, 9, null, 1, IftDiskInfo.raidDevice));
		DetectTimer detectTimer = new DetectTimer(2, -1, diskInfo, folder.getRoot() + "/failed");
		detectTimer.run();
		DriveInfo slot1 = IftDiskInfo.diskInfoMap.get(1);
		long reads = slot1.lastNumberOfReadReq;
		Thread.sleep(1000);
		// Runs a second time 1 s later: slot 1 must still be updated, while slot 99 gets no
		// latency sample.
		detectTimer.run();
		assertTrue(slot1.lastNumberOfReadReq > reads);
		assertEquals(5.0, slot1.readLatency.lastElement(), 0);
		assertTrue(IftDiskInfo.diskInfoMap.get(99).readLatency.isEmpty());
	}
}
