/*
 * Dialog that shows the latency and rate charts for one disk slot, together with text labels for
 * that disk's average read and write latency and rate. Which charts and labels appear depends on
 * the rate and latency check boxes in the main frame's drive list panel. Those boxes are read once
 * at construction to lay out the chart area, and again on every setLabelText call. The chart map
 * and the main frame's slot labels are looked up when one of the show methods is called; each show
 * method swaps in the chart pair for that disk, copies the slot label's color and title into the
 * header, and makes the dialog visible.
 */
package driveinfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/** 显示详细统计信息的对话框 */
public class BigStatisticsDialog extends JDialog {

	/** 显示曲线的面板 */
	JPanel bigStatisticsPanel = new JPanel();

	/** 菜单条，暂时无用 */
	JMenuBar bigStatisticsMenuBar = new JMenuBar();

	/** 菜单，暂时无用 */
	JMenu bigStatisticsMenu = new JMenu();

	/** 主窗口 */
	MainFrame mainFrame;

	/** 磁盘与相应制图组件的对应关系集合 */
	Map<Integer, Chart> chart;

	/** 延迟面板 */
	ChartPanel latencyPanel = new ChartPanel(null);

	/** 速率面板 */
	ChartPanel ratePanel = new ChartPanel(null);

	LogInfo logInfo;

	/** 存放准确数值的面板 */
	JPanel accurateValuePanel = new JPanel();

	/** 显示读延迟 */
	JLabel readLatencyLabel = new JLabel();

	/** 显示写延迟 */
	JLabel writeLatencyLabel = new JLabel();

	/** 显示读速率 */
	JLabel readRateLabel = new JLabel();

	/** 显示写速率 */
	JLabel writeRateLabel = new JLabel();

	/** 标题面板 */
	JPanel titlePanel = new JPanel();

	/** 各部分说明 */
	DiskSlotLable titleLabel = new DiskSlotLable();

	/** 初始化latencyPanel和ratePanel（选择被勾选的检测项目） */
	public void initRateAndLatencyPanel() {

		latencyPanel.setBackground(new Color(240, 240, 240));

		if (mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			bigStatisticsPanel.setLayout(new GridLayout(2, 1));
			bigStatisticsPanel.add(latencyPanel);
			bigStatisticsPanel.add(ratePanel);

		} else if (!mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			bigStatisticsPanel.setLayout(new BorderLayout());
			bigStatisticsPanel.add(latencyPanel);

		} else if (mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& !mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			bigStatisticsPanel.setLayout(new BorderLayout());
			bigStatisticsPanel.add(ratePanel);
		}

	}

	/**
	 * 构造方法
	 * 
	 * @param mainFrame
	 *            主窗口
	 * @param ptype
	 *            面板类型
	 * @param chart
	 *            磁盘与相应制图组件的对应关系集合
	 */
	public BigStatisticsDialog(MainFrame mainFrame, PanelType ptype,
			Map<Integer, Chart> chart) {

		super(mainFrame);
		this.mainFrame = mainFrame;

		this.setLayout(new BorderLayout());
		initRateAndLatencyPanel();
		readLatencyLabel.setBackground(new Color(199, 211, 220));
		readRateLabel.setBackground(new Color(199, 211, 220));
		writeLatencyLabel.setBackground(new Color(199, 211, 220));
		writeRateLabel.setBackground(new Color(199, 211, 220));

		// The dialog opens a quarter of the way into the main frame at two thirds of its width and
		// half its height, so a 1200x800 frame gives position (300, 200) and size 800x400.
		this.setLocation(mainFrame.getWidth() / 4, mainFrame.getHeight() / 4);
		this.setSize((int) (mainFrame.getWidth() / 1.5),
				mainFrame.getHeight() / 2);
		this.chart = chart;

		// 无用的菜单
		bigStatisticsMenu.setEnabled(false);
		bigStatisticsMenuBar.add(bigStatisticsMenu);
		this.setLayout(new BorderLayout());

		this.add(bigStatisticsPanel, BorderLayout.CENTER);
		accurateValuePanel.setBackground(new Color(199, 211, 220));
		accurateValuePanel.add(readLatencyLabel);
		accurateValuePanel.add(writeLatencyLabel);
		accurateValuePanel.add(readRateLabel);
		accurateValuePanel.add(writeRateLabel);
		// The value labels sit below the charts and the slot title above them; the dialog-parent
		// constructor adds neither panel.
		add(accurateValuePanel, BorderLayout.SOUTH);

		titleLabel.setText("Disk Slot     Channel            ");

		titlePanel.setLayout(new GridLayout(1, 1));
		titlePanel.add(titleLabel);
		titlePanel.setBackground(new Color(199, 211, 220));
		this.add(titlePanel, BorderLayout.NORTH);

	}

	/**
	 * 以对话框为父窗口的构造方法
	 * 
	 * @param father
	 *            父窗口
	 * @param mainFrame
	 *            主窗口
	 * @param ptype
	 *            面板类型
	 * @param chart
	 *            磁盘与相应制图组件的对应关系集合
	 */
	public BigStatisticsDialog(JDialog father, MainFrame mainFrame,
			PanelType ptype, Map<Integer, Chart> chart) {

		super(father);
		this.mainFrame = mainFrame;
		setLayout(new BorderLayout());
		initRateAndLatencyPanel();

		this.setLocation(mainFrame.getWidth() / 4, mainFrame.getHeight() / 4);
		// With a dialog as parent the size is half the main frame's width instead of two thirds.
		this.setSize(mainFrame.getWidth() / 2, mainFrame.getHeight() / 2);
		this.chart = chart;

		readLatencyLabel.setBackground(new Color(199, 211, 220));
		readRateLabel.setBackground(new Color(199, 211, 220));
		writeLatencyLabel.setBackground(new Color(199, 211, 220));
		writeRateLabel.setBackground(new Color(199, 211, 220));

		// 菜单
		bigStatisticsMenu.setEnabled(false);
		bigStatisticsMenuBar.add(bigStatisticsMenu);
		this.setJMenuBar(bigStatisticsMenuBar);
		this.setLayout(new BorderLayout());

		this.add(bigStatisticsPanel, BorderLayout.CENTER);

	}

	public void setLogInfo(LogInfo logInfo) {

		this.logInfo = logInfo;

	}

	/**
	 * 数值更新之后修改显示的内容
	 * 
	 * @param decimalFormat
	 *            数值的显示格式
	 */
	public void setLabelText(DecimalFormat decimalFormat) {

		if (mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			readLatencyLabel.setText("Read Latency: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageReadLatency)
					+ "ms");
			writeLatencyLabel.setText("   Write Latency: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageWriteLatency)
					+ "ms");
			readRateLabel.setText("   Read Rate: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageReadRate)
					+ "MB/s");
			writeRateLabel.setText("   Write Rate: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageWriteRate)
					+ "MB/s");

		} else if (!mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			readLatencyLabel.setText("Read Latency: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageReadLatency)
					+ "ms");
			writeLatencyLabel.setText("   Write Latency: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageWriteLatency)
					+ "ms");

		} else if (mainFrame.driveListPanel.readWriteColorPanel.rateCheckBox
				.isSelected()
				&& !mainFrame.driveListPanel.readWriteColorPanel.latencyCheckBox
						.isSelected()) {

			readRateLabel.setText("   Read Rate: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageReadRate)
					+ "MB/s");
			writeRateLabel.setText("   Write Rate: "
					+ decimalFormat
							.format(mainFrame.driveListPanel.targetDriveInfo.averageWriteRate)
					+ "MB/s");

		}

	}

	/**
	 * 在插槽被点击后显示详细统计信息的对话框
	 * 
	 * @param slot
	 *            插槽的号码
	 */
	public void showBigStatisticsDialog(int slot) {

		latencyPanel.setChart(chart.get(slot).latencyChart);
		ratePanel.setChart(chart.get(slot).rateChart);

		titleLabel.colorIndex = mainFrame.driveListPanel.diskSlotLabel[slot - 1].colorIndex;
		titleLabel.title = mainFrame.driveListPanel.diskSlotLabel[slot - 1].title;
		setVisible(true);
		// The header label is repainted after the new color index and title are copied into its
		// fields.
		titleLabel.repaint();

	}

	/**
	 * 在插槽被点击后显示详细统计信息的对话框
	 * 
	 * @param targetDriveInfo
	 *            要显示的磁盘信息
	 */
	public void showBigStatisticsDialog(DriveInfo targetDriveInfo) {

		latencyPanel.setChart(targetDriveInfo.chart.latencyChart);
		ratePanel.setChart(targetDriveInfo.chart.rateChart);

		titleLabel.colorIndex = mainFrame.driveListPanel.diskSlotLabel[targetDriveInfo
				.getSlot() - 1].colorIndex;
		titleLabel.title = mainFrame.driveListPanel.diskSlotLabel[targetDriveInfo
				.getSlot() - 1].title;

		setVisible(true);
		titleLabel.repaint();

	}

}
