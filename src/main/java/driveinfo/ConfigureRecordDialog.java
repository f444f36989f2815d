/*
 * Builds and validates a modal-style Swing dialog that configures a log recording: when it starts,
 * when it stops, the averaging period and the output file. The constructor stacks three titled
 * panels (start, stop, log parameters) and an OK/Cancel row. When OK is pressed, check() validates
 * the fields, the setAverageSecond, setDurationSecond and setReserveTime methods convert the text
 * and combo values into the int fields, and recording() starts logging at once if "immediately" is
 * chosen. Otherwise the stored reserve date and time are only compared later through
 * equalReserveTime. Closing or cancelling just hides the dialog, so every field keeps its value
 * between openings.
 */
package driveinfo;

import soldaLix.Gui_utility;
import soldaLix.IO_utility;
import soldaLix.Math_utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import mseries.ui.MDateEntryField;

@SuppressWarnings("serial")
public class ConfigureRecordDialog extends JDialog {

	/**
	 * Owner frame; recording() reaches its logInfo and driveListPanel to start writing and to
	 * relabel the record button.
	 */
	MainFrame mainFrame;


	JPanel durationPanel = new JPanel();
	JTextField hourDuraionTextField = new JTextField(5);
	JTextField minuteDurationTextField = new JTextField(5);
	JTextField secondDurationTextField = new JTextField(5);	

	JPanel schedulePanel = new JPanel();
	JTextField hourReserveTextField = new JTextField(5);
	JTextField minuteReserveTextField = new JTextField(5);
	JPanel reserveFileNamePanel = new JPanel();
	JTextField reserveSaveFileName = new JTextField(10);
	JPanel averagePanel = new JPanel();
	JSlider averageSlider;
	JTextField hourAverageTextField = new JTextField(5);
	JTextField minuteAverageTextField = new JTextField(5);
	JTextField secondAverageTextField = new JTextField(5);

	JPanel recordModePanel = new JPanel();
	JRadioButton recordManualButton = new JRadioButton(MainApp.textProperty.getProperty("stopManu"));
	JRadioButton recordStopButton = new JRadioButton(MainApp.textProperty.getProperty("stopAfter"));

	JRadioButton startNowButton = new JRadioButton(MainApp.textProperty.getProperty("immediately"));
	JRadioButton startAfterButton = new JRadioButton(MainApp.textProperty.getProperty("startAtConfiguredTime"));
	JRadioButton recordReserveButton = new JRadioButton(MainApp.textProperty.getProperty("recTime"));


	JPanel okCancelPanel = new JPanel();
	JButton okButton = new JButton(MainApp.textProperty.getProperty("ok"));
	JButton cancelButton = new JButton(MainApp.textProperty.getProperty("cancel"));
	ButtonGroup stopButtonGroup = new ButtonGroup();
	ButtonGroup startButtonGroup = new ButtonGroup();

	JLabel recModeLabel = new JLabel(MainApp.textProperty.getProperty("recMode"));
	JLabel recDurationLabel = new JLabel(MainApp.textProperty.getProperty("recDuration"));
	JLabel avePeriodLabel = new JLabel(MainApp.textProperty.getProperty("avePeriod"));
	JLabel scheduleLabel = new JLabel(MainApp.textProperty.getProperty("recTime"));
	JLabel startAtLabel = new JLabel(MainApp.textProperty.getProperty("startAt"));
	JLabel stopAtLabel = new JLabel(MainApp.textProperty.getProperty("stopAt"));

	JPanel upPanel = new JPanel();
	JPanel bottomPanel = new JPanel();

	JFileChooser fileSaveChooser = new JFileChooser();
	JComboBox hourComboBox, minuteComboBox;
	MDateEntryField dateGui;


	/**
	 * Shared by every grid placement in addStartAt, addStopAt and addLogPara: 10 pixels above and
	 * to the left, none below or to the right.
	 */
	Insets insets = new Insets(10,10,0,0);

	/**
	 * Defaults in seconds, written into the seconds fields at build time and used as the initial
	 * values of the two counters below.
	 */
	final int defaultAverage = 10;
	final int defaultRecordDuration = 30;

	/**
	 * Averaging period in seconds, overwritten by setAverageSecond each time OK passes check().
	 */
	int averageSecond = defaultAverage;
	/**
	 * Fixed recording length in seconds, overwritten by setDurationSecond on OK even when manual
	 * stop is chosen.
	 */
	int recordDuraion = defaultRecordDuration;

	/**
	 * Scheduled start, filled by setReserveTime; the month is stored counting from 1, unlike
	 * Calendar.MONTH.
	 */
	int reserveHour = 0, reserveMinute = 0, reserveYear = 0, reserveMonth = 0, reserveDay = 0;


	/**
	 * Copies the date picker and the hour/minute combo boxes into the reserve fields; called from
	 * the OK handler after check() succeeds.
	 */
	public void setReserveTime() {
		// Starts as the current time, so if reading the picker throws, the reserve date falls back
		// to today.
		Calendar calander = Calendar.getInstance();
		try {
			calander.setTime(dateGui.getValue());
		} catch (Exception ex) {
			System.out.println("ex");
		}

		reserveYear = calander.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March (2) is stored as 3; equalReserveTime applies the
		// same +1.
		reserveMonth = calander.get(Calendar.MONTH)+1;
		reserveDay = calander.get(Calendar.DAY_OF_MONTH);;
		// The combo items are the strings "0".."23" and "0".."59", so parsing the selected item
		// always yields the number shown.
		reserveHour = Integer.parseInt((String) hourComboBox.getSelectedItem());
		reserveMinute = Integer.parseInt((String)minuteComboBox.getSelectedItem());
	}

	/**
	 * True only during the single minute matching the stored year, month, day, hour and minute;
	 * any earlier or later minute, or a date never set (all zeros), gives false.
	 */
	public boolean equalReserveTime() {
		if (Calendar.getInstance().get(Calendar.YEAR) == reserveYear)
			if (Calendar.getInstance().get(Calendar.MONTH) + 1 == reserveMonth)
				if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == reserveDay)
					if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == reserveHour)
						if (Calendar.getInstance().get(Calendar.MINUTE) == reserveMinute)
							return true;

		return false;
	}


	/**
	 * Blank or non-numeric parts count as 0; for example 1 h, 2 min, 3 s gives 3 + 120 + 3600 =
	 * 3723 seconds.
	 */
	public void setAverageSecond() {		

		int hour, min, sec;

		try {
			hour = Integer.parseInt(hourAverageTextField.getText());
		} catch (Exception ex) {
			hour = 0;
		}

		try {
			min = Integer.parseInt(minuteAverageTextField.getText());
		} catch (Exception ex) {
			min = 0;
		}

		try {
			sec = Integer.parseInt(secondAverageTextField.getText());
		} catch (Exception ex) {
			sec = 0;
		}

		// No range check happens here; check() has already rejected minutes or seconds of 60 or
		// more before OK calls this.
		averageSecond = sec + min * 60 + hour * 60 * 60;
	}

	/**
	 * Same conversion as setAverageSecond for the duration fields; for example an empty hour and
	 * minute with "30" seconds gives 30.
	 */
	public void setDurationSecond() {		

		int hour, min, sec;
		try {
			hour = Integer.parseInt(hourDuraionTextField.getText());
		} catch (Exception ex) {
			hour = 0;
		}

		try {
			min = Integer.parseInt(minuteDurationTextField.getText());
		} catch (Exception ex) {
			min = 0;
		}

		try {
			sec = Integer.parseInt(secondDurationTextField.getText());
		} catch (Exception ex) {
			sec = 0;
		}

		recordDuraion = sec + min * 60 + hour * 60 * 60;
	}

	/**
	 * Sizes the dialog to half of the owner frame and places it a quarter of the way in, so it
	 * sits centred over the frame as it is when the dialog is built.
	 */
	public ConfigureRecordDialog(MainFrame mainFrame) {

		super(mainFrame, MainApp.textProperty.getProperty("startRecord"));
		this.mainFrame = mainFrame;

		setLocation(mainFrame.getWidth()/4, mainFrame.getHeight()/4);
		setSize(mainFrame.getWidth()/2, mainFrame.getHeight()/2); 

		// The save chooser starts in the working directory with a CSV filter, although the names
		// it returns get ".dplog" appended.
		IO_utility.initFileChooser(fileSaveChooser, ".", new CsvFilter());

		setLayout(new BorderLayout());		
		upPanel.setLayout(new BorderLayout());;
		// Struts on three sides give a margin; the centre holds the stacked panels and the south
		// holds the OK/Cancel row.
		add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		add(Box.createHorizontalStrut(8), BorderLayout.EAST);
		add(upPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);


		// addStartAt must run before the OK handler can fire, since it creates dateGui and the
		// combo boxes that setReserveTime reads.
		addStartAt();
		addStopAt();
		addLogPara();
		addOkCancelComponent();

		// The groups make each pair of radio buttons mutually exclusive; the default selections
		// were already set while the panels were built.
		stopButtonGroup.add(recordManualButton);
		stopButtonGroup.add(recordStopButton);

		startButtonGroup.add(startNowButton);
		startButtonGroup.add(startAfterButton);

		// Closing the window only hides it, the same as Cancel, so typed values survive until the
		// next time it is shown.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				setVisible(false);
			}
		});

	}

	/**
	 * Locks or unlocks the typed time fields; the radio buttons, combo boxes and file name stay
	 * editable either way.
	 */
	public void setEditable(boolean editable) {

		hourDuraionTextField.setEditable(editable);
		minuteDurationTextField.setEditable(editable);
		secondDurationTextField.setEditable(editable);

		hourAverageTextField.setEditable(editable);
		minuteAverageTextField.setEditable(editable);
		secondAverageTextField.setEditable(editable);

		hourReserveTextField.setEditable(editable);
		minuteReserveTextField.setEditable(editable);
	}


	/**
	 * Lays out the averaging fields straight on the dialog in grid rows 4 and 5: a bold heading,
	 * then hour/minute/second labels and fields in columns 0 to 5, with an empty label in column
	 * 6.
	 */
	public void addAverageComponent() {

		Insets insets2 = new Insets(10,10,0,0);

		avePeriodLabel.setFont(new Font("Serif", Font.BOLD, 20));

		Gui_utility.addComponentForGridBag(this, avePeriodLabel, 0, 4, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("hours")), 0, 5, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, hourAverageTextField, 1, 5, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("minutes")), 2, 5, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, minuteAverageTextField, 3, 5, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("seconds")), 4, 5, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, secondAverageTextField, 5, 5, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(), 6, 5, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);

		secondAverageTextField.setText(String.valueOf(defaultAverage));
	}

	/**
	 * Places the bold mode heading in row 0 and the manual/stop-after radio buttons in row 1,
	 * selecting manual stop by default.
	 */
	public void addRecordModeComponent() {

		Insets insets2 = new Insets(10,10,0,0);

		recModeLabel.setFont(new Font("Serif", Font.BOLD, 20));
		Gui_utility.addComponentForGridBag(this, recModeLabel, 0, 0, 2, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);

		recordManualButton.setSelected(true);
		Gui_utility.addComponentForGridBag(this, recordManualButton, 0, 1, 2, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);

		Gui_utility.addComponentForGridBag(this, recordStopButton, 2, 1, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);
	}

	// type 0 validates the record duration fields, any other type the average period fields
	public boolean checkTime(JTextField hourDuraionTextField, JTextField minuteDurationField,
			JTextField secondDurationField, int type){
		// Parts default to 0, so a field left blank does not raise an error on its own; only all
		// three being zero does.
		int hour=0, min=0, sec=0;
		if(type==0){
			// A blank part counts as zero. Non-numeric text, or a negative part, raises the error
			// dialog.
			if(hourDuraionTextField.getText().length()==0)  hour=0;
			else{
				try{
					hour = Integer.parseInt(hourDuraionTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("recordDurationError"));
					return false;
				}
			}
		}
		else{
			if(hourAverageTextField.getText().length()==0)  hour=0;
			else{
				try{
					hour = Integer.parseInt(hourAverageTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("averagePeriodError"));
					return false;
				}
			}
		}
		
		if(type==0){
			if(minuteDurationTextField.getText().length()==0)  min=0;
			else{
				try{
					min = Integer.parseInt(minuteDurationTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("recordDurationError"));
					return false;
				}
			}
		}
		else{
			if(minuteAverageTextField.getText().length()==0)  min=0;
			else{
				try{
					min = Integer.parseInt(minuteAverageTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("averagePeriodError"));
					return false;
				}
			}
		}
		
		if(type==0){
			if(secondDurationTextField.getText().length()==0)  sec=0;
			else{
				try{
					sec = Integer.parseInt(secondDurationTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("recordDurationError"));
					return false;
				}
			}
		}
		else{
			if(secondAverageTextField.getText().length()==0)  sec=0;
			else{
				try{
					sec = Integer.parseInt(secondAverageTextField.getText());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("averagePeriodError"));
					return false;
				}
			}
		}
		
		// Checks run in a fixed order and the first failure decides which message is shown:
		// negatives, then an all-zero total, then minutes, then seconds out of range.
		if(hour<0 || min<0 || sec<0){
			JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty(type==0 ? "recordDurationError" : "averagePeriodError"));
			return false;
		}
		// The parts are summed without weighting, so 0 h 0 min 0 s is the only accepted-so-far
		// input that reaches this message.
		if(hour+min+sec==0){
			if(type==0){
				JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("recordDurationEmpty"));
			}
			else{
				JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("averagePeriodEmpty"));
			}
			return false;
		}
		// Hours have no upper limit, but minutes and seconds must each be 0 to 59; for example 1 h
		// 75 min is refused with the minute message.
		if(min >= 60 ){
			JOptionPane.showMessageDialog(null, MainApp.textProperty.getProperty("minRange"));
			return false;
		}
		if( sec >= 60 ){
			JOptionPane.showMessageDialog(null, MainApp.textProperty.getProperty("secRange"));
			return false;
		}
		return true;
	}

	/**
	 * Builds two digit strings, current time and chosen time, and compares them as text; the
	 * chosen date comes from dateGui and the hour and minute from the combo boxes, not from
	 * compareDate.
	 */
	public boolean isTimeEarlierThanNow(Date compareDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateGui.getValue());
		} catch (Exception ex) {
			System.out.println("ex");
		}

		// Both strings take the month straight from Calendar.MONTH, counted from 0, so the offset
		// is the same on both sides of the comparison.
		String now=  Calendar.getInstance().get(Calendar.YEAR)  + Math_utility.addZeroOnUnit(Calendar.getInstance().get(Calendar.MONTH)) +
				Math_utility.addZeroOnUnit(Calendar.getInstance().get(Calendar.DATE)) + Math_utility.addZeroOnUnit(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) +
				Math_utility.addZeroOnUnit(Calendar.getInstance().get(Calendar.MINUTE));


		String compareTime = calendar.get(Calendar.YEAR)  + Math_utility.addZeroOnUnit(calendar.get(Calendar.MONTH)) +
				Math_utility.addZeroOnUnit(calendar.get(Calendar.DATE)) + Math_utility.addZeroOnUnit(
						Integer.parseInt((String)hourComboBox.getSelectedItem())) +
				Math_utility.addZeroOnUnit(Integer.parseInt((String)minuteComboBox.getSelectedItem()));

		// Only a chosen time strictly later than now counts as in the future; the current minute
		// itself counts as already past.
		if (compareTime.compareTo(now) > 0)
			return false;

		return true;
	}

	/**
	 * Runs every validation before OK commits anything, showing a message and returning false at
	 * the first failure.
	 */
	public boolean check() {
		if (reserveSaveFileName.getText().length() == 0) {
			JOptionPane.showMessageDialog(null,MainApp.textProperty.getProperty("noFile"));
			return false;
		}

		// The text field holds the path without its extension, so the existence test adds ".dplog"
		// to match the file that will actually be written.
		File tmpLogFile = new File(reserveSaveFileName.getText() + ".dplog");
		if (tmpLogFile.exists()) {
			int response = JOptionPane.showConfirmDialog(this, MainApp.textProperty.getProperty("fileExistLine1") 
					+ MainApp.textProperty.getProperty("fileExistLine2"), null, JOptionPane.YES_NO_OPTION);
			// Only an explicit No clears the name and aborts; Yes or closing the prompt goes on
			// and keeps the name.
			if (response == JOptionPane.NO_OPTION) {
				reserveSaveFileName.setText("");
				return false;
			}
		}

		// The start time is only checked for a scheduled start; if reading the picker throws, the
		// exception is swallowed and validation continues.
		if (startAfterButton.isSelected()) {
			try {
				if (isTimeEarlierThanNow(dateGui.getValue())) {
					JOptionPane.showMessageDialog(null, MainApp.textProperty.getProperty("timePass"));
					return false;
				}
			} catch (Exception ex) {
			}
		}

		// The duration is validated only when stop-after is selected, while the averaging period
		// is always validated.
		if (recordStopButton.isSelected() && ! 
				checkTime(hourDuraionTextField, minuteDurationTextField,secondDurationTextField, 0))
				return false;

		if (! checkTime(hourAverageTextField, minuteAverageTextField, secondAverageTextField,1))
			return false;

		return true;
	}

	/**
	 * Right-aligns the buttons by filling the first two of three grid cells with empty labels and
	 * putting OK and Cancel in the third.
	 */
	public void addOkCancelComponent() {
		JPanel panel = new JPanel();
		bottomPanel.add(panel);
		panel.setLayout(new GridLayout(1, 3));	

		JPanel panel2 = new JPanel();
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(panel2);
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));

		panel2.add(Box.createHorizontalStrut(25));
		panel2.add(okButton);
		panel2.add(Box.createHorizontalStrut(10));
		panel2.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If validation fails the dialog stays open with the user's input unchanged.
				if (! check())
					return;

				// The values are converted only after check() passes, so the counters never hold
				// rejected input; the dialog is hidden before logging starts.
				setAverageSecond();
				setDurationSecond();
				setReserveTime();
				setVisible(false);

				// A scheduled start does nothing more here; the reserve fields just set are what
				// equalReserveTime compares against.
				if(startNowButton.isSelected()){
					recording();
				}
			} 
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			} 
		});		
	}

	/**
	 * Starts writing to the chosen file name (without ".dplog"), relabels the frame's record
	 * button as a stop button and resets both elapsed-time counters to zero.
	 */
	public void recording(){

		mainFrame.logInfo.initWriteToFile(mainFrame, reserveSaveFileName.getText());

		mainFrame.driveListPanel.recordLogButton.setText(MainApp.textProperty.getProperty("stopRecord"));
		mainFrame.driveListPanel.startRecordTime = 0;
		DriveInfo.recordTime=0;

	}	

	/**
	 * Builds the top "start at" panel: the immediate and scheduled radio buttons, then a row with
	 * the date picker and hour/minute combo boxes, with an immediate start selected.
	 */
	public void addStartAt() {

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
				MainApp.textProperty.getProperty("startAt")));
		upPanel.add(panel, BorderLayout.NORTH);
		
		panel.setLayout(new GridBagLayout());

		startNowButton.setSelected(true);
		Gui_utility.addComponentForGridBag(panel, startNowButton, 0, 1, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		Gui_utility.addComponentForGridBag(panel, startAfterButton, 0, 2, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);

		JPanel timePanel = new JPanel();
		timePanel.add(new JLabel("    "));
		timePanel.add(new JLabel(MainApp.textProperty.getProperty("date")));
		Gui_utility.addComponentForGridBag(panel, timePanel, 0, 3, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);

		dateGui = Gui_utility.getDateGUI();
		timePanel.add(dateGui);

		timePanel.add(new JLabel("Hour:"));
		String[] hourStr = new String[24];
		int i = 0;
		// Items are plain decimal strings without padding, 0 to 23 for hours here and 0 to 59 for
		// minutes below, so selected item text parses back to the same number.
		for (i = 0; i < 24; i++) 
			hourStr[i] = String.valueOf(i);

		hourComboBox =  new JComboBox<String>(hourStr);
		timePanel.add(hourComboBox);

		timePanel.add(new JLabel("Min:"));
		String[] minStr = new String[60];
		for (i = 0; i < 60; i++) 
			minStr[i] = String.valueOf(i);

		minuteComboBox =  new JComboBox<String>(minStr);
		timePanel.add(minuteComboBox);
	}
	
	/**
	 * Builds the centre "stop at" panel with the manual and stop-after choices and the
	 * hour/minute/second duration fields, prefilled with 30 seconds.
	 */
	public void addStopAt() {
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
				MainApp.textProperty.getProperty("stopAt")));
		upPanel.add(panel, BorderLayout.CENTER);

		panel.setLayout(new GridBagLayout());

		recordManualButton.setSelected(true);
		Gui_utility.addComponentForGridBag(panel, recordManualButton, 0, 1, 2, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets);
		Gui_utility.addComponentForGridBag(panel, recordStopButton, 0, 2, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);


		JPanel timePanel = new JPanel();
		timePanel.add(new JLabel(MainApp.textProperty.getProperty("recDuration")));
		Gui_utility.addComponentForGridBag(panel, timePanel, 0, 3, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("hours")));
		timePanel.add(hourDuraionTextField);

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("minutes")));
		timePanel.add(minuteDurationTextField);	

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("seconds")));
		timePanel.add(secondDurationTextField);

		secondDurationTextField.setText(String.valueOf(defaultRecordDuration));	
	}

	/**
	 * Builds the bottom panel with the averaging period fields, prefilled with 10 seconds, and a
	 * file name field with a "..." chooser button.
	 */
	public void addLogPara() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
				MainApp.textProperty.getProperty("logPara")));
		upPanel.add(panel, BorderLayout.SOUTH);
		panel.setLayout(new GridBagLayout());

		JPanel timePanel = new JPanel();
		timePanel.add(new JLabel(MainApp.textProperty.getProperty("avePeriod")));
		Gui_utility.addComponentForGridBag(panel, timePanel, 0, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("hours")));
		timePanel.add(hourAverageTextField);

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("minutes")));
		timePanel.add(minuteAverageTextField);	

		timePanel.add(new JLabel(MainApp.textProperty.getProperty("seconds")));
		timePanel.add(secondAverageTextField);

		secondAverageTextField.setText(String.valueOf(defaultAverage));

		
		JPanel logFilePanel = new JPanel();
		logFilePanel.add(new JLabel(MainApp.textProperty.getProperty("fileName")));
		Gui_utility.addComponentForGridBag(panel, logFilePanel, 0, 2, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);
		logFilePanel.add(reserveSaveFileName);

		JButton fileButton = new JButton("...");
		logFilePanel.add(fileButton);

		// The chooser stores the chosen path without ".dplog"; the existence prompt here and the
		// one in check() both test the path with the extension, so replacing an existing file can
		// be confirmed twice.
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fileSaveChooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {

					File file = new File(fileSaveChooser.getSelectedFile().getPath() + ".dplog");
					if (file.exists()) {
						int response = JOptionPane.showConfirmDialog(ConfigureRecordDialog.this, 
								"The file already exists.\nDo you want to replace it?",
								null, JOptionPane.YES_NO_OPTION);
						if (response == JOptionPane.NO_OPTION) {
							reserveSaveFileName.setText("");
							return;
						}
					}

					// The path is taken again from the chooser, so any extension the user typed is
					// kept and ".dplog" is added after it later.
					reserveSaveFileName.setText(fileSaveChooser.getSelectedFile().getPath());
				}
			} 
		});		
	}

	/**
	 * Lays out the schedule section straight on the dialog in grid rows 6 to 9; it replaces
	 * dateGui and both combo boxes, so once it runs setReserveTime and isTimeEarlierThanNow read
	 * these new controls instead of those from addStartAt.
	 */
	public void addScheduleComponent() {

		Insets insets2 = new Insets(10,10,0,0);

		dateGui = Gui_utility.getDateGUI();
		scheduleLabel.setFont(new Font("Serif", Font.BOLD, 20));
		Gui_utility.addComponentForGridBag(this, scheduleLabel, 0, 6, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);

		Gui_utility.addComponentForGridBag(this, recordReserveButton, 0, 7, 2, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);		

		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("date")), 0, 8, 1, 1, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, dateGui, 1, 8, 2, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);

		JPanel panel = new JPanel();

		panel.add(new JLabel("Hour:"));
		String[] hourStr = new String[24];
		int i = 0;
		for (i = 0; i < 24; i++) 
			hourStr[i] = String.valueOf(i);

		hourComboBox =  new JComboBox<String>(hourStr);
		panel.add(hourComboBox);

		panel.add(new JLabel("Min:"));
		String[] minStr = new String[60];
		for (i = 0; i < 60; i++) 
			minStr[i] = String.valueOf(i);

		minuteComboBox =  new JComboBox<String>(minStr);
		panel.add(minuteComboBox);

		Gui_utility.addComponentForGridBag(this, panel, 3, 8, 4, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
		panel2.add(new JLabel(MainApp.textProperty.getProperty("fileName")));
		panel2.add(Box.createHorizontalStrut(5));

		// Moves the shared file name field into this row; a Swing component has only one parent,
		// so it leaves the panel built by addLogPara.
		panel2.add(reserveSaveFileName);
		panel2.add(Box.createHorizontalStrut(5));

		panel2.add(new JButton("..."));

		Gui_utility.addComponentForGridBag(this, panel2, 0, 9, 6, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);

	}	

	/**
	 * Places the bold duration heading in row 2 and the hour/minute/second fields in row 3,
	 * prefilling 30 seconds like addStopAt.
	 */
	public void addRecordDurationComponent() {

		Insets insets2 = new Insets(10,10,0,0);

		recDurationLabel.setFont(new Font("Serif", Font.BOLD, 20));
		Gui_utility.addComponentForGridBag(this, recDurationLabel, 0, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("hours")), 0, 3, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, hourDuraionTextField, 1, 3, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("minutes")), 2, 3, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, minuteDurationTextField, 3, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, new JLabel(MainApp.textProperty.getProperty("seconds")), 4, 3, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets2);
		Gui_utility.addComponentForGridBag(this, secondDurationTextField, 5, 3, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, insets2);

		secondDurationTextField.setText(String.valueOf(defaultRecordDuration));	
		Gui_utility.addComponentForGridBag(this, new JLabel(), 6, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets2);

	}

}
