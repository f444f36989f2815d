/*
 * Starts the application once through MainApp.main with one address against RaidControllerStandIn,
 * then drives the first MainFrame as a user would: menu items, the login window, check boxes,
 * combo boxes and mouse clicks. Every test works on the same static frame, so selections a test
 * leaves behind carry into later ones. Swing state is read and changed only through onEdt, and
 * waitFor polls it on the event thread until the window catches up.
 */
package driveinfo;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.RaidControllerStandIn;

// The window's own jobs, started the way a user starts it: MainApp with one address, against the controller stand-in.
public class MainWindowJobsTest {

	static MainFrame frame;
	/**
	 * Line count of ipHistory.txt before the window started, 0 when the file is absent; the
	 * connect test expects startup to have added exactly one line.
	 */
	static int historyBefore;

	@BeforeClass
	public static void startWindow() throws Exception {
		RaidControllerStandIn.start("stubs/sample-controller.txt");
		// Counted before main runs, because starting the window appends its address to the file.
		historyBefore = Files.exists(Paths.get("ipHistory.txt")) ? Files.readAllLines(Paths.get("ipHistory.txt")).size() : 0;
		MainApp.main(new String[] { "127.0.0.1" });
		frame = waitFor(() -> MainFrame.count > 0 ? mainFrames()[0] : null);
		// Tests read chart samples, so setup waits until the frame shows and its detect timer is
		// running.
		waitFor(() -> frame.isShowing() && frame.driveStatisticsPanel.detectTimer.isRunning() ? frame : null);
	}

	static MainFrame[] mainFrames() {
		return java.util.Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainFrame).toArray(MainFrame[]::new);
	}

	/**
	 * Calls found on the event thread up to 200 times, 100 ms apart, so about 20 s at most; null
	 * or Boolean.FALSE means not yet, any other value is returned. A predicate such as () ->
	 * MainFrame.count == 2 thus returns TRUE once the count reaches 2.
	 */
	static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = onEdt(found);
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Runs c synchronously on the event thread and hands back its result; it must not be called
	 * from the event thread itself, where invokeAndWait throws an Error.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception ex) {
				// Any Exception from c, runtime ones included, is kept and rethrown on the calling
				// thread; an Error such as AssertionError is not caught here and reaches the
				// caller wrapped in InvocationTargetException.
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				into.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, into);
		}
		return into;
	}

	/** The item of that text in the window's menu. */
	static javax.swing.JMenuItem item(javax.swing.JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText()))
				return (javax.swing.JMenuItem) c;
		throw new AssertionError(text + " is not in the menu " + menu.getText());
	}

	/** Clicks the menu item, then reads and closes the message box it opens. */
	static String messageOf(javax.swing.JMenuItem item) throws Exception {
		// invokeLater, not invokeAndWait: a modal message box keeps doClick from returning until
		// it closes, which would block the test thread.
		SwingUtilities.invokeLater(item::doClick);
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					List<JOptionPane> panes = find((JDialog) w, JOptionPane.class, new java.util.ArrayList<>());
					if (!panes.isEmpty())
						return panes.get(0);
				}
			return null;
		});
		String message = String.valueOf(pane.getMessage());
		// Disposing the dialog ends the modal wait, so the queued click returns and the event
		// thread is free again.
		onEdt(() -> { SwingUtilities.getWindowAncestor(pane).dispose(); return null; });
		return message;
	}

	@Test
	public void aboutShowsTheVersionAndRaidInformationTheAddressAndModel() throws Exception {
		assertEquals("Disk Performance Monitor Version 1.0", messageOf(item(frame.infoMenu, "About")));
		// The model is the rest of the sample file's first line starting with "model ", its
		// 6-character prefix cut: "model X9" gives "X9"; get throws when no such line exists.
		String model = Files.readAllLines(Paths.get("stubs/sample-controller.txt")).stream()
				.filter(l -> l.startsWith("model ")).findFirst().get().substring(6);
		assertEquals("IP Address: 127.0.0.1\nModel Name: " + model, messageOf(item(frame.infoMenu, "RAID Information")));
	}

	@Test
	public void helpTopicsOpensTheHelpWindowAndF1IsBound() throws Exception {
		assertNotNull(frame.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)));
		SwingUtilities.invokeLater(item(frame.infoMenu, "Help Topics")::doClick);
		Frame help = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "Disk Performance Monitor Help".equals(f.getTitle()))
					return f;
			return null;
		});
		onEdt(() -> { help.dispose(); return null; });
	}

	@Test
	public void connectToRaidListsAndKeepsTheAddressHistoryAndCancelOnlyCloses() throws Exception {
		// the start of this window added its line; the login window lists them all
		List<String> history = Files.readAllLines(Paths.get("ipHistory.txt"));
		assertEquals(historyBefore + 1, history.size());
		SwingUtilities.invokeLater(item(frame.fileMenu, "Connect to RAID")::doClick);
		LoginFrame cancelled = waitFor(MainWindowJobsTest::shownLoginFrame);
		assertEquals(history, onEdt(() -> {
			List<Object> listed = new java.util.ArrayList<>();
			for (int i = 0; i < cancelled.ipComboBox.getItemCount(); i++)
				listed.add(cancelled.ipComboBox.getItemAt(i));
			return listed;
		}));
		// Cancel runs synchronously here, so right after it the login frame is disposed and
		// MainFrame.count still reads 1.
		onEdt(() -> { cancelled.cancelBut.doClick(); return null; });
		assertFalse(cancelled.isDisplayable());
		assertEquals(1, MainFrame.count);

		SwingUtilities.invokeLater(frame.connectItem::doClick);
		LoginFrame login = waitFor(MainWindowJobsTest::shownLoginFrame);
		onEdt(() -> {
			login.ipComboBox.getEditor().setItem("127.0.0.1");
			login.okBut.doClick();
			return null;
		});
		assertFalse(login.isDisplayable());
		waitFor(() -> MainFrame.count == 2);
		MainFrame second = waitFor(() -> mainFrames().length == 2 && mainFrames()[1].isShowing() ? mainFrames()[1] : null);
		assertTrue(second.getTitle().contains("127.0.0.1"));
		// The address is already in the history, yet one more line appears: connecting appends
		// rather than merging duplicates.
		assertEquals(history.size() + 1, Files.readAllLines(Paths.get("ipHistory.txt")).size());
		onEdt(() -> { second.driveStatisticsPanel.detectTimer.stop(); second.dispose(); return null; });
	}

	static LoginFrame shownLoginFrame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof LoginFrame && f.isShowing())
				return (LoginFrame) f;
		return null;
	}

	@Test
	public void viewingOptionsRebuildTilesAndBigChart() throws Exception {
		onEdt(() -> { frame.driveListPanel.readWriteColorPanel.rateCheckBox.setSelected(true); return null; });
		assertEquals(2, onEdt(() -> chartsInFirstTile()).intValue());
		assertEquals(2, onEdt(() -> frame.bigStatisticsDialog.bigStatisticsPanel.getComponentCount()).intValue());

		// Latency off leaves only rate; the first ChartPanel is then slot 1's rate panel, so the
		// first tile belongs to slot 1.
		onEdt(() -> { frame.driveListPanel.readWriteColorPanel.latencyCheckBox.setSelected(false); return null; });
		assertEquals(1, onEdt(() -> chartsInFirstTile()).intValue());
		assertSame(frame.driveListPanel.diskInfoMap.get(1).chart.ratePanel,
				onEdt(() -> find(frame.driveStatisticsPanel.contentPanel, ChartPanel.class, new java.util.ArrayList<>()).get(0)));

		onEdt(() -> {
			frame.driveListPanel.readWriteColorPanel.latencyCheckBox.setSelected(true);
			frame.driveListPanel.readWriteColorPanel.rateCheckBox.setSelected(false);
			return null;
		});
		assertEquals(1, onEdt(() -> chartsInFirstTile()).intValue());

		// after the toggles a rescan leaves one detect timer running: one sample a second
		onEdt(() -> { frame.reConfigure(); return null; });
		Thread.sleep(4000);
		int samples = onEdt(() -> frame.driveListPanel.diskInfoMap.get(1).chart.totalReadLatency.getItemCount());
		assertTrue(samples + " samples in 4 s", samples >= 3 && samples <= 5);
	}

	int chartsInFirstTile() {
		JPanel tile = (JPanel) frame.driveStatisticsPanel.contentPanel.getComponent(0);
		return find(tile, ChartPanel.class, new java.util.ArrayList<>()).size();
	}

	@Test
	public void averageAndWatchPeriodChangeTheCharts() throws Exception {
		DriveInfo slot1 = frame.driveListPanel.diskInfoMap.get(1);
		// Choosing "4" sets the static DriveListPanel.averageSecond; slot 1 then keeps its last 4
		// read latency samples, still 4 after another 1.5 s, before "1" is set back.
		onEdt(() -> { frame.driveListPanel.averageComboBox.setSelectedItem("4"); return null; });
		assertEquals(4, DriveListPanel.averageSecond);
		waitFor(() -> slot1.readLatency.size() == 4);
		Thread.sleep(1500);
		assertEquals(4, onEdt(() -> slot1.readLatency.size()).intValue());
		onEdt(() -> { frame.driveListPanel.averageComboBox.setSelectedItem("1"); return null; });

		// The 90 s watch period is applied in milliseconds, 90000, as the latency axis's fixed
		// range and the rate series' maximum item age; it stays at 90 afterwards.
		onEdt(() -> { frame.driveListPanel.watchPeriodComboBox.setSelectedItem("90"); return null; });
		assertEquals(90, Chart.getWatchPeriod());
		assertEquals(90000, slot1.chart.latencyPlot.getDomainAxis().getFixedAutoRange(), 0);
		assertEquals(90000, slot1.chart.totalReadRate.getMaximumItemAge());
	}

	@Test
	public void clickOnADriveOrItsChartOpensTheBigChartWithCurrentFigures() throws Exception {
		// diskSlotLabel counts from 0 while slots count from 1: index 0 is slot 1, index 16 slot
		// 17.
		DiskSlotLable label = frame.driveListPanel.diskSlotLabel[0];
		onEdt(() -> {
			// A one-click MOUSE_CLICKED dispatched on the event thread runs the listeners before
			// onEdt returns, so the dialog already shows at the assertion.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			return null;
		});
		assertTrue(frame.bigStatisticsDialog.isShowing());
		assertSame(frame.driveListPanel.diskInfoMap.get(1), DriveListPanel.targetDriveInfo);
		assertSame(DriveListPanel.targetDriveInfo.chart.latencyChart, frame.bigStatisticsDialog.latencyPanel.getChart());
		// slot 1 reads 100 times a second, 16 sectors at 5000 us, and writes 50 times at 8000 us
		waitFor(() -> frame.bigStatisticsDialog.readLatencyLabel.getText().equals("Read Latency: 5.0ms")
				&& frame.bigStatisticsDialog.writeLatencyLabel.getText().equals("   Write Latency: 8.0ms"));

		ChartPanel chart17 = frame.driveListPanel.diskInfoMap.get(17).chart.latencyPanel;
		onEdt(() -> {
			chart17.dispatchEvent(new MouseEvent(chart17, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			return null;
		});
		assertSame(frame.driveListPanel.diskInfoMap.get(17), DriveListPanel.targetDriveInfo);
		assertEquals(frame.driveListPanel.diskSlotLabel[16].title, frame.bigStatisticsDialog.titleLabel.title);
		onEdt(() -> { frame.bigStatisticsDialog.setVisible(false); return null; });
	}
}
