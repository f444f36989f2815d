package driveinfo;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Rebuilds the log charts when the averaging slider is released. Every slot's totals are cleared,
 * LogInfo.average refills them with the chosen window, upper bounds are reset, and the charts of
 * the page selected in the drive list are recreated.
 */
class SliderChangeListener implements ChangeListener {

    MainFrame mainFrame;
    Map<Integer, Chart> chartMap;
    JPanel contentPanel;

    public SliderChangeListener(MainFrame mainFrame, Map<Integer, Chart> chartMap, JPanel contentPanel) {
        this.mainFrame = mainFrame;
        this.chartMap = chartMap;
        this.contentPanel = contentPanel;
    }

    public void stateChanged(ChangeEvent e) {

        JPanel contentLabelPicPanel = null;
        Iterator<Integer> iterator = LogInfo.slotSet.iterator();
        int key;
        // Events sent while the knob is still being dragged are ignored, so the averages are
        // recomputed only once per change.
        if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
            while (iterator.hasNext()) {
                key = iterator.next();
                // Totals are cleared first so that LogInfo.average refills them instead of adding
                // to old values.
                chartMap.get(key).totalReadLatency.clear();
                chartMap.get(key).totalWriteLatency.clear();
                chartMap.get(key).totalReadRate.clear();
                chartMap.get(key).totalWriteRate.clear();
            }
            // The window size is read from the text of the label at the slider's position; for
            // example, labels "1", "5", "10" at position 2 give 10.
            LogInfo.average(Integer.parseInt(((JLabel) LogInfo.slider.getLabelTable().get(LogInfo.slider.getValue())).getText()), LogInfo.logInfo, chartMap, LogInfo.slotSet);
            Chart.setUpperBound(chartMap);
            contentPanel.removeAll();
            // Page p of N drives covers drives p·N+1 to p·N+N; for example, page 1 with N = 8
            // shows drives 9 to 16.
            for (int i = LogInfo.diskListComboBox.getSelectedIndex() * LogInfo.DiskNumberInOnePage + 1; i < LogInfo.DiskNumberInOnePage + LogInfo.diskListComboBox.getSelectedIndex() * LogInfo.DiskNumberInOnePage + 1; i++) {
                contentLabelPicPanel = new JPanel();
                mainFrame.driveStatisticsPanel.createContentLabelPicPanel(chartMap.get(i), i, contentLabelPicPanel, PanelType.LOG);
                contentPanel.add(contentLabelPicPanel);
            }
            contentPanel.repaint();
            contentPanel.revalidate();
        }
    }
}
