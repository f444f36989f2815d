/*
 * Builds the left-hand panel of the main frame: viewing-option checkboxes, a scrollable list of
 * disk slot labels grouped by logical drive, and controls for the averaging interval, chart
 * duration and log recording. Construction reads disks from the RAID device's data manager into
 * diskInfoMap, keyed by slot. It computes the total slot count and the enclosure start slots, then
 * fills labels indexed by slot minus one. Clicking a label clears every highlight, marks that
 * label and opens the big statistics dialog for the drive whose slot is parsed from the label's
 * title. averageSecond, targetDriveInfo and the enclosure tables are static, so every instance
 * shares them.
 */
package driveinfo;

import soldaLix.Gui_utility;

import jalterix.data.DataManager;
import jalterix.data.Disk;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class DriveListPanel extends JPanel {

	MainFrame mainFrame;

	/**
	 * Drive last clicked in the list; each label's click handler sets it just before opening the
	 * statistics dialog.
	 */
	static DriveInfo targetDriveInfo;

	int testDriveNum = 16;

	/**
	 * Averaging interval in seconds, overwritten by the average combo box; it starts at 1, which
	 * matches the combo's first item.
	 */
	static int averageSecond = 1;

	/**
	 * Keyed by slot number; the TreeMap iterates in ascending slot order, so each pass of
	 * initDiskList lists drives by slot.
	 */
	Map<Integer, DriveInfo> diskInfoMap = new TreeMap<Integer, DriveInfo>();
	
	/**
	 * Logical drive IDs that get a header row; the TreeSet puts headers in ascending ID order.
	 */
	TreeSet<Integer> ldIDSet = new TreeSet<Integer>();

	/**
	 * Six-colour palette; initDiskList wraps its counter back to 0 when the counter reaches this
	 * list's size.
	 */
	ArrayList<Color> ldColor = new ArrayList<Color>(Arrays.asList(Color.cyan,
			Color.gray, Color.magenta, Color.orange, Color.pink, Color.green));

	/**
	 * One label per slot, indexed by slot number minus 1; initDisk sizes it to the total slot
	 * count from calculateSlotNum.
	 */
	DiskSlotLable[] diskSlotLabel;

	/**
	 * Zeroed by stopRecord.
	 */
	long startRecordTime = 0;
	
	//start slot number of each enclosure after the first one
	static ArrayList<Integer> jbodStartSlot = new ArrayList<Integer>();
	
	//maps the index in jbodStartSlot to the jbod id
	static HashMap<Integer, Integer> jbodId = new HashMap<Integer, Integer>(); 

	ReadWriteColorPanel readWriteColorPanel = new ReadWriteColorPanel();

	JLabel driveListLabel = new JLabel(MainApp.textProperty
			.getProperty("driveList"));

	JPanel driveLabelListPanel = new JPanel();

	JScrollPane scrollPane;

	JPanel averageSecondLabelPanel = new JPanel();

	/**
	 * Horizontal slider (orientation 0) with a range of 0 to 60 and a starting value of 0.
	 */
	JSlider averageTimeSlider = new JSlider(0, 0, 60, 0);

	/**
	 * Each item must parse as an integer, because the combo listener passes the selected item to
	 * Integer.parseInt.
	 */
	String averageComboBoxStrings[] = { "1", "2", "4", "8" };

	JComboBox averageComboBox = new JComboBox(averageComboBoxStrings);

	JPanel watchPeriodPanel = new JPanel();

	JSlider watchPeriodSlider;

	/**
	 * Same five values as the duration slider; each item must parse as an integer for the combo
	 * listener.
	 */
	String watchPeriodComboBoxStrings[] = { "30", "60", "90", "120", "150" };

	JComboBox watchPeriodComboBox = new JComboBox(watchPeriodComboBoxStrings);

	JPanel recordPanel = new JPanel();

	/**
	 * Its caption doubles as its state: the listener compares the text with the startRecord text
	 * to decide whether to start or stop.
	 */
	IftButton recordLogButton = new IftButton(MainApp.textProperty
			.getProperty("startRecord"));

	JLabel recordTimeLabel = new JLabel(MainApp.textProperty
			.getProperty("0s"));

	ArrayList JBODs = new ArrayList();

	public DefaultListModel lstmodChannelList = new DefaultListModel();

	public DefaultListModel lstmodfibreChannelList = new DefaultListModel();

	/**
	 * Paints the drive picture, unscaled, at offset (10,10).
	 */
	class DiskPicPanel extends JPanel {

		ImageIcon driveIcon = new ImageIcon(DriveStatisticsPanel.class
				.getResource("pic/drivePic.png"));

		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.drawImage(driveIcon.getImage(), 10, 10, null);
		}
	}

	/**
	 * Draws a read/write legend only when type is 0: R beside a blue line and W beside a red line.
	 * Any other type paints nothing.
	 */
	class ReadWriteTextPanel extends JPanel {

		int type;

		public ReadWriteTextPanel(int type) {
			// Non-opaque so the parent's background shows behind the legend.
			setOpaque(false);

			this.type = type;
		}

		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setFont(g2d.getFont().deriveFont(10f));
			g2d.setStroke(new BasicStroke(10));
			if (type == 0) {
				g2d.setColor(Color.black);
				g2d.drawString(MainApp.textProperty.getProperty("R"), 160, 15);
				g2d.setColor(Color.blue);
				g2d.drawLine(120, 10, 150, 10);

				g2d.setColor(Color.black);
				g2d.drawString(MainApp.textProperty.getProperty("W"), 160, 30);
				g2d.setColor(Color.red);
				g2d.drawLine(120, 25, 150, 25);
			}
		}

	}

	/**
	 * Viewing Option panel: the latency and rate checkboxes and the read/write legend, stacked in
	 * the left of two grid columns.
	 */
	class ReadWriteColorPanel extends JPanel {

		ImageIcon driveIcon = new ImageIcon(DriveStatisticsPanel.class
				.getResource("pic/drivePic.png"));

		String password = "deeploveapple"; 
		String returnDefault = "returndefault";
		char[] inputPassword = new char[password.length()];
		int passwordIndex = 0;
		
		JCheckBox latencyCheckBox = new JCheckBox(MainApp.textProperty.getProperty("latencyUnit"));

		JCheckBox rateCheckBox = new JCheckBox(MainApp.textProperty.getProperty("rateUnit"));
		

		/**
		 * Fires on both select and deselect, so any toggle of either checkbox rebuilds the main
		 * frame's GUI.
		 */
		ItemListener checkBoxListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				mainFrame.reInitGUI();
			}
		};
		

		public ReadWriteColorPanel() {

			setPreferredSize(new Dimension(100, 140));
			setLayout(new GridLayout(1, 2));
			setOpaque(false);
			JPanel textPanel = new JPanel();
			textPanel.setOpaque(false);
			add(textPanel);
			// Four rows: heading, latency box, rate box, legend.
			textPanel.setLayout(new GridLayout(4, 1));
			
			JLabel viewLabel = new JLabel("Viewing Option");
			Font font = new Font("Arial", Font.BOLD, 12);

			viewLabel.setFont(font);
			textPanel.add(viewLabel);
			
			
			JPanel textPanel1 = new JPanel();
			textPanel1.setOpaque(false);

			latencyCheckBox.setFont(new Font("Arial", Font.PLAIN, 12));
			// Latency starts checked and rate unchecked; the listener is added afterwards, so this
			// initial selection does not call reInitGUI.
			latencyCheckBox.setSelected(true);
			latencyCheckBox.addItemListener(checkBoxListener);
			latencyCheckBox.setOpaque(false);

			textPanel1.setLayout(new BoxLayout(textPanel1, BoxLayout.X_AXIS));
			// The 50-pixel strut indents each checkbox under the heading.
			textPanel1.add(Box.createHorizontalStrut(50));
			textPanel1.add(latencyCheckBox);

			textPanel.add(textPanel1);

			JPanel textPanel2 = new JPanel();
			textPanel2.setOpaque(false);

			rateCheckBox.setFont(new Font("Arial", Font.PLAIN, 12));
			rateCheckBox.addItemListener(checkBoxListener);
			rateCheckBox.setOpaque(false);

			textPanel2.setLayout(new BoxLayout(textPanel2, BoxLayout.X_AXIS));
			textPanel2.add(Box.createHorizontalStrut(50));
			textPanel2.add(rateCheckBox);

			textPanel.add(textPanel2);

			ReadWriteTextPanel textPanel3 = new ReadWriteTextPanel(0);
			
			textPanel.add(textPanel3);

			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent event) {
					//reset the passwordIndex to 0(start) when the mouse enters
					passwordIndex = 0;
					// Takes keyboard focus while the pointer is over the panel; mouseExited hands
					// focus back to the main frame.
					readWriteColorPanel.requestFocusInWindow();
				}

				public void mouseExited(MouseEvent event){
					mainFrame.requestFocus();
				}
			});
		
		}

	}

	/**
	 * Initialize drive icon panel, which contains drive list... etc
	 * 
	 * @param mainFrame
	 */
	public static void initDriveListPanel(MainFrame mainFrame) {
		// The frame's driveListPanel field is set here, and the duration and stop handlers reach
		// this panel through that field.
		mainFrame.driveListPanel = new DriveListPanel(mainFrame);
		mainFrame.add(mainFrame.driveListPanel, BorderLayout.WEST);
	}

	/**
	 * Only prints the source label's text; the cast requires the event source to be a JLabel.
	 */
	ActionListener driveLabelListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			System.out.println(((JLabel) e.getSource()).getText());
		}

	};

	public void initDriveListPane() {
		// Wraps driveLabelListPanel, the one-column grid of header and slot rows.
		scrollPane = new JScrollPane(driveLabelListPanel);

		JLabel label = new JLabel("logical drive ID: aaaaaaaaaa");

		// Width is a sample title's width plus 30 pixels; height is ten sample rows, so about ten
		// rows show before scrolling starts.
		scrollPane.setPreferredSize(new Dimension(label.getPreferredSize().width + 30, label.getPreferredSize().height * 10));

		driveListLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		Font font = new Font("Arial", Font.BOLD, 12);

		driveListLabel.setFont(font);
	}

	public void initRecordButtonPanel() {

		recordLogButton.setOpaque(true);
		recordLogButton.setFont(new Font("Arial", Font.PLAIN, 12));

		recordTimeLabel.setFont(new Font("Arial", Font.PLAIN, 12));

		recordPanel.setLayout(new BoxLayout(recordPanel, BoxLayout.Y_AXIS));

		recordLogButton.setAlignmentX(0.5f);
		recordPanel.add(recordLogButton);
		recordPanel.add(Box.createVerticalStrut(10));
		recordTimeLabel.setAlignmentX(0.5f);
		recordPanel.add(recordTimeLabel);

		recordPanel.setOpaque(false);

		recordLogButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// The button caption decides the action: the start caption opens the configuration
				// dialog, and any other caption asks whether to stop recording.
				if(recordLogButton.getText().equals(MainApp.textProperty
						.getProperty("startRecord"))){
				    	// When a scheduled start is selected, the user sees the reserved year,
				    	// month/day and hour:minute and is asked whether to start now instead.
				    	if(mainFrame.configureRecordDialog.startAfterButton.isSelected()){
				    		
				    		Object[] options = { "Yes", "No" };
				    		// options[1] makes No the default. Closing the prompt returns a value
				    		// other than YES_OPTION, so it takes the No branch and keeps the
				    		// schedule.
				    		int response = JOptionPane.showOptionDialog(null,  MainApp.textProperty.getProperty("recordingJobFirst")  +" " + mainFrame.configureRecordDialog.reserveYear+" " +mainFrame.configureRecordDialog.reserveMonth +"/"+ mainFrame.configureRecordDialog.reserveDay 
				    				+" "+ mainFrame.configureRecordDialog.reserveHour +":"+ mainFrame.configureRecordDialog.reserveMinute + "\n"+MainApp.textProperty.getProperty("recordingJobSecond"), null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		
				    		if(response == JOptionPane.YES_OPTION){
				    			// Yes switches the dialog to start now before it is shown; No
				    			// returns without opening the dialog.
				    			mainFrame.configureRecordDialog.startNowButton.setSelected(true);

				    		}else{
				    			return;
				    		}

				    	}
						// pack before setVisible so the dialog is sized to its contents.
						mainFrame.configureRecordDialog.pack();
						mainFrame.configureRecordDialog.setVisible(true);
				}else{
					
					Object[] options = { "Yes", "No" };
		    		// No is the default and only Yes stops, so closing this prompt leaves
		    		// recording running.
		    		int response = JOptionPane.showOptionDialog(null,  MainApp.textProperty.getProperty("stopJob"), null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		    		if(response == JOptionPane.YES_OPTION){
		    			stopRecord();

		    		}
		    		
				}
			}
		});	


	}
	
	/**
	 * Restores the start caption that the button listener tests, zeroes the record start time,
	 * resets the dialog to start now and closes the log file.
	 */
	public void stopRecord(){
		recordLogButton.setText(MainApp.textProperty
				.getProperty("startRecord"));
		mainFrame.driveListPanel.startRecordTime = 0;
		mainFrame.configureRecordDialog.startNowButton.setSelected(true);
		mainFrame.logInfo.closeLogFile();
	}

	 /**
	  * Renders combo box items with the given SwingConstants horizontal alignment; used to centre
	  * the average and duration values.
	  */
	 class AlignedListCellRenderer extends DefaultListCellRenderer {
		     private int align;

		     public AlignedListCellRenderer(int align) {
		         this.align = align;
		     }

		     public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		         JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		         lbl.setHorizontalAlignment(align);
		         return lbl;
		     }
		 }

	public void initAveragePanel() {

		JLabel label = new JLabel(MainApp.textProperty.getProperty("average"));
		Font font = new Font("Arial", Font.BOLD, 12);
		label.setFont(font);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		averageComboBox.setPreferredSize(new Dimension(70, 20));

		averageComboBox.setRenderer(new AlignedListCellRenderer(SwingConstants.CENTER));
		// The panel keeps JPanel's default FlowLayout, which ignores BorderLayout constraints, so
		// the combo box and the Second label sit side by side.
		panel.add(averageComboBox, BorderLayout.WEST);

		JLabel secondLabel = new JLabel("Second");
		secondLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		panel.add(secondLabel, BorderLayout.CENTER);

		averageSecondLabelPanel.setLayout(new BorderLayout());
				
		averageSecondLabelPanel.add(label, BorderLayout.NORTH);
		averageSecondLabelPanel.add(panel);
		averageSecondLabelPanel.setOpaque(false);

		averageComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				// Stores the chosen item as a number: picking "4" gives averageSecond = 4.
				averageSecond = Integer
						.parseInt((String) cb.getSelectedItem());
			}
		});

	}

	public void initDurationPanel() {
		ArrayList<String> stringList = new ArrayList<String>(Arrays.asList(
				"30", "60", "90", "120", "150"));
		// The slider is built from the same five values as the combo box.
		watchPeriodSlider = Gui_utility.createCustomSlider(stringList);

		JLabel label = new JLabel(MainApp.textProperty.getProperty("duration"));
		Font font = new Font("Arial", Font.BOLD, 12);

		label.setFont(font);
		watchPeriodPanel.setLayout(new BorderLayout());
		watchPeriodPanel.add(label, BorderLayout.NORTH);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		watchPeriodComboBox.setPreferredSize(new Dimension(70, 20));

		watchPeriodComboBox.setRenderer(new AlignedListCellRenderer(SwingConstants.CENTER));
		panel.add(watchPeriodComboBox, BorderLayout.WEST);

		JLabel secondLabel = new JLabel("Second");
		secondLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		panel.add(secondLabel, BorderLayout.CENTER);

		watchPeriodPanel.add(panel);
		watchPeriodPanel.setOpaque(false);
		watchPeriodComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				// Applies the period to Chart's shared setting and then to each drive's own chart,
				// so choosing 90 sets every listed drive's chart to 90.
				int period = Integer.parseInt((String) cb.getSelectedItem());
				Chart.setWatchPeriod(period);

				for (Map.Entry<Integer, DriveInfo> entry : mainFrame.driveListPanel.diskInfoMap
						.entrySet()) {
					entry.getValue().chart.setPicWatchPeriod(period);
				}
			}
		});
	}

	/**
	 * Create a panel to contain the viewing options, the drive list and the
	 * average, duration and record controls
	 * 
	 */
	public DriveListPanel(MainFrame mainFrame) {
		// Must come first, because initDisk reads the RAID device through mainFrame.
		this.mainFrame = mainFrame;
		Box box = Box.createVerticalBox();

		setBackground(new Color(199, 211, 220));

		// initDisk must run before initDiskList: initDisk allocates the label array that
		// initDiskList fills, and it also fills diskInfoMap and ldIDSet.
		initDisk();
		initDiskList();

		// These only prepare the sub-panels. The order of the box.add calls below fixes the
		// top-to-bottom layout.
		initDriveListPane();
		initRecordButtonPanel();
		initDurationPanel();
		initAveragePanel();

		box.add(readWriteColorPanel);
		box.add(Box.createVerticalStrut(20));
		
		JPanel driveListLabelPanel = new JPanel();
		driveListLabelPanel.setOpaque(false);
		driveListLabelPanel.setLayout(new GridLayout(1,1));
		driveListLabelPanel.add(driveListLabel);
		
		box.add(driveListLabelPanel);
		
		box.add(scrollPane);
		JLabel explainLabel = new JLabel("Click one disk to view the details");
		explainLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		JPanel explainPanel = new JPanel();
		explainPanel.setOpaque(false);
		explainPanel.add(explainLabel);
		box.add(explainPanel);
		ColorSquarePanel colorSquarePanel = new ColorSquarePanel();
		colorSquarePanel.setPreferredSize(new Dimension(100, 100));
		box.add(colorSquarePanel);
		box.add(Box.createVerticalStrut(20));
		box.add(averageSecondLabelPanel);
		box.add(Box.createVerticalStrut(20));
		box.add(watchPeriodPanel);
		box.add(Box.createVerticalStrut(20));
		box.add(recordPanel);
		box.add(Box.createVerticalStrut(20));
		
		add(box);
	}


	//use for store the infor of chl and id map
	public class SlotInfor{
		public int chl;
		public int id;
		public SlotInfor(int chl, int id){
			this.chl = chl;
			this.id = id;
		}
	}
	
	SlotInfor[][][] idMap;
	

	int slotNumber = 0;
	
	/**
	 * Adds each enclosure's column count times row count to slotNumber and records where each
	 * enclosure after the first begins. For example, two 4x3 enclosures give slotNumber 24 and
	 * jbodStartSlot [13].
	 */
	public void calculateSlotNum(){
	
		//re-calculate the slot start number for each jbod.
		
		int enclosureNumber= mainFrame.raidDevice.numOfTab;
		
		for(int i = 0 ; i< enclosureNumber; i++){
			
			//the first enclosure has no start slot entry
			if(i>0){
				
				// Uses slotNumber+1 because slots are numbered from 1: after a 12-slot first
				// enclosure, the next one starts at 13.
				jbodStartSlot.add(slotNumber+1);
					
			}
			
			slotNumber += (mainFrame.raidDevice.numOfCol[i]*mainFrame.raidDevice.numOfRow[i]);
			
		}
		
	}
		
	/**
	 * Finds the last start slot not above the given slot and maps its index through jbodId; a zero
	 * entry ends the scan. With starts [13, 25], slot 20 gives index 0 and slot 30 gives index 1,
	 * while slot 5 returns -1.
	 */
	public static int getJbodId(int slotNumber){
		
		int target = -1;
		int count = jbodStartSlot.size();
		for(int i = 0 ; i <count ; i++){
			
			if(jbodStartSlot.get(i)!= 0){
				if(slotNumber >= jbodStartSlot.get(i))
					target = i;
			}else
				break;
				
		}
		
		if(target != -1)
			return jbodId.get(target);
		else
			return -1;
	}
	
	
	//setting jbodId use on seting the jbod diskname
	private  void setJbodId(int slotNumber, int jbodId){
		
		// Same index search as getJbodId, then records the enclosure ID under that index; a slot
		// in the first enclosure finds no index and stores nothing.
		int target = -1;
		int count = jbodStartSlot.size();
		for(int i = 0 ; i <count ; i++){
			if(jbodStartSlot.get(i)!= 0){
				if(slotNumber >= jbodStartSlot.get(i))
					target = i;
			}else
				break;
				
		}
		
		if(target != -1)
			DriveListPanel.jbodId.put(target,jbodId);
		
	}
	
	
	
	/**
	 * Wraps each disk whose status is below 0x03F in a DriveInfo keyed by slot, and collects
	 * logical drive IDs for the header rows.
	 */
	public void initDisk() {

		DataManager dataManager = mainFrame.raidDevice.dataManager;
		ArrayList disks  = dataManager.getEIObjects(11);
		
		// Must run before the label array is sized below, because it computes this.slotNumber.
		calculateSlotNum();

		Iterator i = disks.iterator();
		
		while (i.hasNext()) {
			Disk disk = (Disk) i.next();

			//only drives with a status below 0x03F are listed
			if (disk.getDriveStatus() < 0x03F) {
				int slotNumber = disk.getSlotNumber();
				DriveInfo driveInfo = new DriveInfo(disk
						.getPhysicalChannelNumber(),
						disk.getLogicalDriveID(), slotNumber, disk.getScsiID(),
						mainFrame, disk.getDriveStatus(), mainFrame.raidDevice);
				// A later disk with the same slot number replaces the earlier entry.
				diskInfoMap.put(disk.getSlotNumber(), driveInfo);
				// Drives with status 0x03 or 0x09 stay in diskInfoMap but do not add their logical
				// drive ID to ldIDSet.
				if (disk.getDriveStatus() != 0x03 && disk.getDriveStatus() != 0x09)
					ldIDSet.add(disk.getLogicalDriveID());
			}
		}

			// Elements start as null; initDiskList puts a DiskSlotLable in every one.
			diskSlotLabel = new DiskSlotLable[this.slotNumber];

	}

	/**
	 * Relies on initDiskList having filled every array element; it unmarks labels that were never
	 * added to the list as well.
	 */
	public void clearLabelHighlight() {
		for (int j = 0; j < diskSlotLabel.length; j++) {
			diskSlotLabel[j].isClickOn = false;
		}

		driveLabelListPanel.repaint();
	}

	/**
	 * Builds the list in three passes: members of each nonzero logical drive under a header, then
	 * spares, then non-spare drives with logical drive ID 0. The colorIndex values mark the kind
	 * of row: a header, a member, a spare or an unused drive.
	 */
	public void initDiskList() {
		int i = 0;

		// Zero rows means a single column that grows by one row per added component.
		driveLabelListPanel.setLayout(new GridLayout(0, 1));

		// Every slot gets a blank label first, so clearLabelHighlight can touch each element even
		// for empty slots.
		for (int j = 0; j < diskSlotLabel.length; j++) {
			diskSlotLabel[j] = new DiskSlotLable();
			diskSlotLabel[j].setBackground(Color.white);
		}
		
		for (int ldID : ldIDSet) {
				
			if (ldID == 0) // ld id = zero will be added in the end of for loop
				continue;

			DiskSlotLable label;

			if (ldID != 0) {
				label = new DiskSlotLable();
				label.title = "Logical Drive ID: "
						+ Integer.toHexString(ldID).toUpperCase();
			} else {
				label = new DiskSlotLable();
				label.title = "non-used drive";
			}
			// Header row; LD_COLOR_INDEX marks it as a group title.
			label.colorIndex = DiskSlotLable.LD_COLOR_INDEX;
			driveLabelListPanel.add(label);

			for (Map.Entry<Integer, DriveInfo> entry : diskInfoMap.entrySet()) {

				if (entry.getValue().getLogicalDriveID() == ldID) {
					// Slot 0 is skipped because labels are indexed by slot minus 1.
					if ((entry.getValue().getSlot()) != 0) {
						// Spares wait for the second pass, even when they carry this logical drive
						// ID.
						if(!entry.getValue().isSpare){
							Box box = Box.createHorizontalBox();
							
								// The visible text is a fixed caption; the slot and channel values
								// live in title.
								diskSlotLabel[entry.getValue().getSlot() - 1].setText("Disk Slot     Channel            ");
							
							
							// The title holds the slot that the click handler parses, and the Jbod
							// suffix appears only when jbodId is not -1. For example, slot 5 on
							// channel 2 gives "Disk Slot 5  Channel 2".
							if(entry.getValue().jbodId == -1)
								diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot "+ entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() ;
							else
								diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot "+ entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() + " Jbod(" +entry.getValue().jbodId+")" ;
							diskSlotLabel[entry.getValue().getSlot() - 1]
									.setOpaque(false); 
		
							diskSlotLabel[entry.getValue().getSlot() - 1]
									.addMouseListener(new MouseAdapter() {
										public void mouseClicked(
												MouseEvent event) {
											// clear all remain label highlight
		
											clearLabelHighlight();
		
											((DiskSlotLable) event.getSource()).isClickOn = true;
		
											((DiskSlotLable) event.getSource())
													.repaint();
											
											// the third word of the title is the slot number
											String[] channel = ((DiskSlotLable) event
													.getSource()).title
													.split(" ");
		
											// diskInfoMap is keyed by slot, so the parsed number
											// finds this label's drive; the double space before
											// Channel only adds an empty token after index 2.
											targetDriveInfo = diskInfoMap.get(Integer
													.parseInt(channel[2]));
											mainFrame.bigStatisticsDialog
													.showBigStatisticsDialog(targetDriveInfo);
										}
		
									});
		
							diskSlotLabel[entry.getValue().getSlot() - 1].colorIndex = DiskSlotLable.LD_MEMBER_COLOR_INDEX;
		
							// Each member row is wrapped in a horizontal box before it goes into
							// the grid.
							box.add(diskSlotLabel[entry.getValue().getSlot() - 1]);
							driveLabelListPanel.add(box);
						}
					}
				}
			}
			// Set after each group is listed, so it holds LD_MEMBER_COLOR_INDEX once any nonzero
			// ID has been processed.
			DiskSlotLable.staticColorIndex = DiskSlotLable.LD_MEMBER_COLOR_INDEX;
		}
		// The ldColor counter is advanced once after all groups, wrapping to 0 at the palette
		// size.
		i++;
		if (i == ldColor.size())
			i = 0;
		
		// Second pass: every spare with a nonzero slot, in slot order, whatever its logical drive
		// ID.
		for (Map.Entry<Integer, DriveInfo> entry : diskInfoMap.entrySet()) {
			if ((entry.getValue().getSlot()) != 0) {
								
				if(entry.getValue().isSpare){ //mark as spare here
					
					
					diskSlotLabel[entry.getValue().getSlot() - 1].setText("Disk Slot     Channel            ");
					
					if(entry.getValue().jbodId == -1)
						diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot " + entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() ;
					else
						diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot " +entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() + " Jbod(" +entry.getValue().jbodId+")" ;
					
					
					diskSlotLabel[entry.getValue().getSlot() - 1].setOpaque(false); 
					diskSlotLabel[entry.getValue().getSlot() - 1]
							.addMouseListener(new MouseAdapter() {
								public void mouseClicked(
										MouseEvent event) {
									// clear all remain label highlight
		
									clearLabelHighlight();
									((DiskSlotLable) event.getSource()).isClickOn = true;
		
									((DiskSlotLable) event.getSource())
											.repaint();
									
									String[] channel = ((DiskSlotLable) event
											.getSource()).title
											.split(" ");
		
									targetDriveInfo = diskInfoMap.get(Integer
											.parseInt(channel[2]));
									mainFrame.bigStatisticsDialog
											.showBigStatisticsDialog(targetDriveInfo);
								}
		
							});
		
					
					// Logs each spare slot to standard output.
					System.out.println("set spare "+entry.getValue().getSlot());
					diskSlotLabel[entry.getValue().getSlot() - 1].colorIndex = DiskSlotLable.SPARE_COLOR_INDEX;
					driveLabelListPanel.add(diskSlotLabel[entry.getValue().getSlot() - 1]);					
				}
			}
		}
		
		// Third pass: non-spare drives with logical drive ID 0 and a nonzero slot, marked as
		// unused rows.
		for (Map.Entry<Integer, DriveInfo> entry : diskInfoMap.entrySet()) {
			
			if ( entry.getValue().getLogicalDriveID() == 0 && (entry.getValue().getSlot()) != 0) {
					if(!entry.getValue().isSpare){
					
					diskSlotLabel[entry.getValue().getSlot() - 1].setText("Disk Slot     Channel            ");
					
					if(entry.getValue().jbodId == -1)
						diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot "+entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() ;
					else
						diskSlotLabel[entry.getValue().getSlot() - 1].title = "Disk Slot "+entry.getValue().getSlot() + "  Channel " + entry.getValue().getChannel() + " Jbod(" +entry.getValue().jbodId+")" ;
						
					
					diskSlotLabel[entry.getValue().getSlot() - 1].colorIndex = DiskSlotLable.NON_USED_COLOR_INDEX;
					diskSlotLabel[entry.getValue().getSlot() - 1].setOpaque(false); 
					diskSlotLabel[entry.getValue().getSlot() - 1]
							.addMouseListener(new MouseAdapter() {
								public void mouseClicked(
										MouseEvent event) {
									// clear all remain label highlight
		
									clearLabelHighlight();
		
									((DiskSlotLable) event.getSource()).isClickOn = true;
		
									((DiskSlotLable) event.getSource())
											.repaint();
			
									String[] channel = ((DiskSlotLable) event
											.getSource()).title
											.split(" ");
		
									targetDriveInfo = diskInfoMap.get(Integer
											.parseInt(channel[2]));
									mainFrame.bigStatisticsDialog
											.showBigStatisticsDialog(targetDriveInfo);

								}
		
							});
		
					// Added straight to the grid, without the horizontal box used for member rows.
					driveLabelListPanel.add(diskSlotLabel[entry.getValue().getSlot() - 1]);
					
					}
				}
			}
	}
}
