/*
 * Runs RaidControllerStandIn on a temporary copy of stubs/sample-controller.txt, so a test changes
 * what the controller reports by rewriting that copy before the next read. The window test opens
 * MainFrame in this JVM, finds it among the frames, and checks the drive list, live rates, axis
 * bounds and Rescan. The refusal test starts MainApp in a child JVM through main below, and
 * compares the whole console output, including one "dialog: " line for each message box. The two
 * tests share the description file, so each rewrites it before it relies on it.
 */
package driveinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.RaidControllerStandIn;

/**
 * Against the controller stand-in: connect, the drive list, the live figures, Rescan, and the two
 * refusals that end the program.
 */
public class ControllerJobsTest {

	static String sample;
	static Path description;
	static RaidControllerStandIn standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Kept in memory so that each edit starts from the unedited sample.
		sample = new String(Files.readAllBytes(Paths.get("stubs/sample-controller.txt")));
		// A temporary copy, so edits never touch the file under stubs.
		description = Files.createTempFile("controller", ".txt");
		Files.write(description, sample.getBytes());
		standIn = RaidControllerStandIn.start(description.toString());
		// Loads the texts that the expected titles and messages below are compared against.
		MainApp.textProperty.load(MainApp.class.getResourceAsStream("property/text.properties"));
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.close();
		Files.delete(description);
	}

	/**
	 * Gives each label as "title/colorIndex" in panel order, joined by ", ". A child of the panel
	 * is either the label itself or a Box whose first child is the label.
	 */
	static String driveList(MainFrame frame) {
		List<String> titles = new ArrayList<String>();
		for (Component c : frame.driveListPanel.driveLabelListPanel.getComponents()) {
			DiskSlotLable label = (DiskSlotLable) (c instanceof Box ? ((Box) c).getComponent(0) : c);
			titles.add(label.title.trim() + "/" + label.colorIndex);
		}
		return String.join(", ", titles);
	}

	@Test
	public void windowShowsDrivesAndLiveFiguresAndRescans() throws Exception {
		// Restores the sample first, so this test passes whether it runs before or after the one
		// that edits the description.
		Files.write(description, sample.getBytes());
		// invokeAndWait returns only after the frame is built, so the lookup below finds it.
		SwingUtilities.invokeAndWait(() -> MainFrame.initMainFrame("127.0.0.1", 4097, 1));
		MainFrame frame = null;
		// Takes the last MainFrame in the frame list.
		for (Frame f : Frame.getFrames())
			if (f instanceof MainFrame)
				frame = (MainFrame) f;
		assertTrue(frame.getTitle(), frame.getTitle().contains("Stand-in Controller") && frame.getTitle().contains("127.0.0.1"));
		assertEquals("Logical Drive ID: 1/10, Disk Slot 1  Channel 0/9, Disk Slot 2  Channel 0/9, Disk Slot 3  Channel 0/9, "
				+ "Disk Slot 4  Channel 0/9, Logical Drive ID: 2/10, Disk Slot 5  Channel 0/9, Disk Slot 6  Channel 0/9, "
				+ "Disk Slot 17  Channel 1 Jbod(1)/9, Disk Slot 18  Channel 1 Jbod(1)/9, Disk Slot 9  Channel 0/0, "
				+ "Disk Slot 20  Channel 1 Jbod(1)/1", driveList(frame));
		assertEquals(32, frame.driveStatisticsPanel.contentPanel.getComponentCount());

		// Disk 1: 100 reads/s of 16 sectors at 5000 us, 50 writes/s at 8000 us, counted half on each controller.
		Thread.sleep(3500);
		DriveInfo disk1 = frame.driveListPanel.diskInfoMap.get(1);
		// Worked: 100 * 16 / 2048 = 0.78 for reads, and 50 * 16 / 2048 = 0.39 for writes below.
		assertEquals(100 * 16 / 2048.0, disk1.averageReadRate, 0.04);
		assertEquals(50 * 16 / 2048.0, disk1.averageWriteRate, 0.03);

		// with every drive idle the shared axes still get a finite upper bound
		double[] upper = new double[2];
		// Gives every drive's four series a single zero point, so all figures are idle before the
		// bound is recomputed.
		SwingUtilities.invokeAndWait(() -> {
			for (DriveInfo d : disk1.chart.mainFrame.driveListPanel.diskInfoMap.values())
				for (TimeSeries s : new TimeSeries[] { d.chart.totalReadLatency, d.chart.totalWriteLatency, d.chart.totalReadRate, d.chart.totalWriteRate }) {
					s.clear();
					s.add(new Millisecond(), 0.0);
				}
			disk1.chart.updateUpperBound();
			upper[0] = disk1.chart.latencyPlot.getRangeAxis().getUpperBound();
			upper[1] = disk1.chart.ratePlot.getRangeAxis().getUpperBound();
		});
		// The bound must be above 0 and below 10 for both axes.
		assertTrue(Arrays.toString(upper), upper[0] > 0 && upper[0] < 10 && upper[1] > 0 && upper[1] < 10);

		// Rescan reads the edited description and keeps the averaging choice.
		Files.write(description, sample.replace("disk 20 1 3 0 2", "disk 20 1 3 1 1").getBytes());
		MainFrame f = frame;
		SwingUtilities.invokeAndWait(() -> {
			// Picks an averaging choice before the rescan, so the check at the end shows that
			// reConfigure keeps it.
			f.driveListPanel.averageComboBox.setSelectedIndex(2);
			f.reConfigure();
		});
		assertTrue(driveList(frame), driveList(frame).startsWith("Logical Drive ID: 1/10, Disk Slot 1  Channel 0/9, "
				+ "Disk Slot 2  Channel 0/9, Disk Slot 3  Channel 0/9, Disk Slot 4  Channel 0/9, Disk Slot 20  Channel 1 Jbod(1)/9, "));
		assertTrue(driveList(frame).endsWith("Disk Slot 9  Channel 0/0"));
		assertEquals(2, frame.driveListPanel.averageComboBox.getSelectedIndex());
	}

	@Test
	public void nothingAtTheAddressAndOldFirmwareEndTheProgram() throws Exception {
		// Nothing answers at this address; the message is shown as a dialog and also printed.
		assertEquals("dialog: the network connection error\nthe network connection error\n", runMainApp("127.0.0.2"));
		// A lower eispec value in the description brings the firmware message.
		Files.write(description, sample.replace("eispec 3.20", "eispec 3.10").getBytes());
		assertEquals("dialog: The firmware revision does not support Disk Performance Monitor. Please update firmware\n",
				runMainApp("127.0.0.1"));
		// the controller refuses a read while the window or the command-line recording sets up
		Files.write(description, sample.replace("enclosure 4 4 1 1", "enclosure 4 4").getBytes());
		assertEquals("dialog: the network connection error\nthe network connection error\n", runMainApp("127.0.0.1"));
		assertEquals("the network connection error\n", runMainApp("127.0.0.1", description + "-record", "6", "2"));
		// Puts the sample back for later tests.
		Files.write(description, sample.getBytes());
	}

	// runs main below in a new JVM and gives its output, less the launch line, once it has ended with status 0
	static String runMainApp(String... args) throws Exception {
		File out = File.createTempFile("mainapp", ".out");
		// Starts this class's main, not MainApp, so the child process has the dialog watcher, and
		// uses the same class path as the test.
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), ControllerJobsTest.class.getName()));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command)
				.redirectErrorStream(true).redirectOutput(out).start();
		// A child that hangs, for example on a dialog nobody closes, fails the test after 60 s.
		assertTrue("MainApp did not end", p.waitFor(60, TimeUnit.SECONDS));
		// Each refusal must still end the program with status 0.
		assertEquals(0, p.exitValue());
		String output = new String(Files.readAllBytes(out.toPath())).replaceAll("uid:.*\n", "");
		out.delete();
		return output;
	}

	// MainApp with a watcher that prints each message dialog and closes it, as a user pressing OK
	public static void main(String[] args) {
		// The watcher polls all windows every 100 ms and never stops by itself.
		Thread watcher = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					// A message dialog is recognised by a JOptionPane as the first child of its
					// content pane.
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						System.out.println("dialog: " + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
						// Disposing the dialog lets MainApp go on, as pressing OK would.
						w.dispose();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		});
		// Daemon, so the endless loop does not keep the JVM alive once MainApp is done.
		watcher.setDaemon(true);
		watcher.start();
		MainApp.main(args);
	}
}
