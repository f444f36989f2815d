/*
 * Builds horizontal sliders that snap to ticks. createSlider starts at min with major ticks every
 * interval. createCustomSlider makes one position per given label, from 0 to size-1. An empty
 * label list gives a maximum of -1 below the start value 0, which JSlider rejects with an
 * IllegalArgumentException.
 */
package driveinfo;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class Utilities {

    public static JSlider createSlider(int interval, int min, int max) {
        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, min);

        slider.setMajorTickSpacing(interval);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(true);
        return slider;
    }

    public static JSlider createCustomSlider(ArrayList<JLabel> label) {
        JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, label.size() - 1, 0);

        Hashtable<Integer, Component> hashtable = new Hashtable<Integer, Component>();
        for (int i = 0; i < label.size(); i++) {
            hashtable.put(i, label.get(i));
        }
        slider.setLabelTable(hashtable);
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(true);
        return slider;
    }
}
