/*
 * Static Swing helpers that build snapping horizontal sliders, put a labelled slider into a panel,
 * create short-format date fields that reject invalid dates, and add a component with
 * GridBagConstraints.
 */
package soldaLix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import mseries.ui.MDateEntryField;

public class Gui_utility {

	public static JSlider createSlider(int interval, int min, int max) {
		JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, min);
		slider.setMajorTickSpacing(interval);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		return slider;
	}

	public static JSlider createCustomSlider(ArrayList<String> stringList) {
		ArrayList<JLabel> labelList = new ArrayList();
		for (int i = 0; i < stringList.size(); i++) {
			labelList.add(new JLabel(stringList.get(i)));
		}
		// Gives one position per string, from 0 to size-1, with each position labelled by its
		// JLabel. An empty list gives a maximum of -1 below the value 0, which JSlider's range
		// model rejects with an exception.
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, labelList.size() - 1, 0);
		Hashtable<Integer, Component> hashtable = new Hashtable();
		for (int i = 0; i < labelList.size(); i++) {
			hashtable.put(i, labelList.get(i));
		}
		slider.setLabelTable(hashtable);
		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		return slider;

	}

	public static void initSliderPanel(JSlider slider, JPanel panel, String labelString, float fontSize,
			Class layout) {
		JLabel label = new JLabel(labelString);
		label.setFont(label.getFont().deriveFont(fontSize));
		// Only BorderLayout is handled; for any other class the label is created but nothing is
		// added and the panel's layout is left as it was.
		if (layout == BorderLayout.class) {
			panel.setLayout(new BorderLayout());
			panel.add(label, BorderLayout.NORTH);
			panel.add(slider, BorderLayout.CENTER);
		}

	}
	
	
	public static void addDateGUI(JPanel panel){
		DateFormat d = DateFormat.getDateInstance(DateFormat.SHORT);
		// Non-lenient parsing rejects dates that do not exist, such as 31/02, instead of rolling
		// them into the next month.
		d.setLenient(false);
		MDateEntryField entryField = new MDateEntryField(d);
		panel.add(entryField);
	}
	
	public static MDateEntryField getDateGUI(){
		DateFormat d = DateFormat.getDateInstance(DateFormat.SHORT);
		d.setLenient(false);
		MDateEntryField entryField = new MDateEntryField(d);
		return entryField;
	}
	
	public static void addTimeComboBox(JPanel panel){
	}

	
	public static void addComponentForGridBag(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int anchor, int fill, Insets insets){ 
		 // Both weights are 1.0, so extra space is shared among cells; there is no internal
		 // padding.
		 GridBagConstraints constraint = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, 1.0, 1.0, anchor, fill, insets, 0, 0);
		 container.add(component, constraint);
	}
}
