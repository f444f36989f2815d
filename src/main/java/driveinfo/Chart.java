/*
 * Builds two live JFreeChart time-series charts for one drive slot: latency and throughput, each
 * with a blue read series and a red write series on a black plot. The constructor wires series
 * into datasets, datasets into charts, and charts into ChartPanels named after the slot. A click
 * on either panel opens the statistics dialog for that slot. Callers add samples through
 * updateChartData, then rescale both axes with updateUpperBound, which compares the peaks of every
 * drive chart held in the main frame's drive map. Non-LOG panels drop samples older than the watch
 * period, so their view scrolls.
 */
package driveinfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class Chart {
	
	//Create Latency Time Series
    TimeSeries totalReadLatency = new TimeSeries("Read Latency(s)", Millisecond.class);
    TimeSeries totalWriteLatency = new TimeSeries("Write Latency(s)", Millisecond.class);
    TimeSeriesCollection latencyDataSet = new TimeSeriesCollection();
    
    JFreeChart latencyChart;
    ChartPanel latencyPanel;
    XYPlot latencyPlot;
    /**
     * Used by the non-LOG click path and by findMaxLatency/findMaxRate to reach every drive's
     * chart.
     */
    MainFrame mainFrame;
    
    //for upperBound
    double maxLatency = 0;
    /**
     * Read only by the static setUpperBound, which takes the largest of these fields across all
     * charts.
     */
    double maxRate = 0;
    
    //Creating Throughput Time Series
    TimeSeries totalReadRate = new TimeSeries("Read Rate(MB/s)", Millisecond.class);
    TimeSeries totalWriteRate = new TimeSeries("Write Rate(MB/s)", Millisecond.class);
    TimeSeriesCollection rateDataSet = new TimeSeriesCollection();
    
    XYPlot ratePlot;
    JFreeChart rateChart;
    ChartPanel ratePanel;
    
    Color backgroundColor;
    /**
     * One formatter instance serves both range axes, so changing it changes the labels on both.
     */
    NumberFormat numberFormat = NumberFormat.getInstance();
    
    /**
     * Seconds of history kept by realtime (non-LOG) charts. It is static and read only in the
     * constructor, so a change affects charts built afterwards; existing charts change through
     * setPicWatchPeriod.
     */
    static int watchPeriod = 30;
    
    static final int tickLabelFontSize = 12;
    
    BigStatisticsDialog bigStatisticsDialog;
    /**
     * Set once at construction; it decides the chart background, whether old samples age out, and
     * which dialog a click opens.
     */
    PanelType panelType;
    
    JPanel averageSecondPanel = new JPanel();
    
    /**
     * The slot becomes both panels' names and is parsed back to an int on click, so for non-LOG
     * panels it must be a key of the main frame's diskInfoMap.
     */
    public Chart(PanelType type, int slot, BigStatisticsDialog bigStatisticsDialog, MainFrame mainFrame) {
    	//axis labels always show one fraction digit
    	numberFormat.setMaximumFractionDigits(1);
    	numberFormat.setMinimumFractionDigits(1);
    	
    	this.bigStatisticsDialog = bigStatisticsDialog;
    	this.panelType = type;
    	this.mainFrame = mainFrame;
    	
    	
        /**
         *  Create Latency Chart
         */
    	latencyDataSet.addSeries(totalReadLatency);
        // Series are added read first, write second, so renderer index 0 is read and index 1 is
        // write; the paint calls below depend on this order.
        latencyDataSet.addSeries(totalWriteLatency);
        
        //Create Latency Chart
        latencyChart = ChartFactory.createTimeSeriesChart(
                null,
                null,
                null,
                latencyDataSet, 
                false,
                false,
                false
        );
        // The plot is kept so that updateUpperBound, setPicWatchPeriod and setUpperBound can
        // retune the axes later without rebuilding the chart.
        latencyPlot=latencyChart.getXYPlot();
        
        ((NumberAxis) latencyPlot.getRangeAxis()).setNumberFormatOverride(numberFormat);
        //tick label font
        ((NumberAxis) latencyPlot.getRangeAxis()).setTickLabelFont(new Font("Monospaced", Font.PLAIN, tickLabelFontSize));
        
        latencyPlot.getRangeAxis().setLabel("Latency (ms)");
        
        latencyPlot.getRenderer().setSeriesPaint(0, Color.BLUE);
        latencyPlot.getRenderer().setSeriesPaint(1, Color.RED);
        
        latencyPlot.setDomainGridlinePaint(Color.WHITE);
        
        //set stroke
        latencyPlot.getRenderer().setBaseStroke(new BasicStroke(4, 
        		BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        latencyPlot.setRangeGridlinePaint(Color.WHITE);              
        
        //for y-background color
        latencyPlot.setBackgroundPaint(Color.black);
        
        latencyPanel = new ChartPanel(latencyChart);
        
        latencyPanel.setName(slot + "");//slot == diskNo; used in mouse listener        
        
        
        /**
         *  Create Throughput Chart
         */
        rateDataSet.addSeries(totalReadRate);
        rateDataSet.addSeries(totalWriteRate);
        
        //Create Throughput Chart
        rateChart = ChartFactory.createTimeSeriesChart(
                null,
                null,
                null,
                rateDataSet, 
                false,
                false,
                false
        );
        ratePlot=rateChart.getXYPlot();
        
        ((NumberAxis) ratePlot.getRangeAxis()).setNumberFormatOverride(numberFormat);
        
        //tick label font
        ((NumberAxis) ratePlot.getRangeAxis()).setTickLabelFont(new Font("Monospaced", Font.PLAIN, tickLabelFontSize));
        
        ratePlot.getRangeAxis().setLabel("Rate (MB)");
        
        ratePlot.getRenderer().setSeriesPaint(0, Color.BLUE);
        ratePlot.getRenderer().setSeriesPaint(1, Color.RED);
        
        ratePlot.setDomainGridlinePaint(Color.WHITE);
        
        //set stroke
        ratePlot.getRenderer().setBaseStroke(new BasicStroke(4, 
        		BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        ratePlot.setRangeGridlinePaint(Color.WHITE);              

        //for y-background color
        ratePlot.setBackgroundPaint(Color.black);
        
        ratePanel = new ChartPanel(rateChart);       
        ratePanel.setName(slot + "");//slot == diskNo; used in mouse listener        
        
           
            
        /**
         *  Decorate Charts
         */
        
        if(type == PanelType.LOG) {//for main      
        	// LOG charts set no maximum item age, so every sample stays and the x axis covers the
        	// whole recorded history.
        	backgroundColor = DriveStatisticsPanel.logDriveLabelPicPanelColor;        	
        } else {//for drive monitor
        	backgroundColor = DriveStatisticsPanel.driveLabelPicPanelColor;

        	//realtime view: keep only the last watchPeriod seconds
        	totalReadLatency.setMaximumItemAge(watchPeriod * 1000);
        	totalWriteLatency.setMaximumItemAge(watchPeriod * 1000);
            // Item age and fixed auto range are in milliseconds. The default of 30 s gives 30000,
            // so samples older than that are removed and the x axis always spans that window.
            latencyPlot.getDomainAxis().setFixedAutoRange(watchPeriod * 1000);
            ((NumberAxis) latencyPlot.getRangeAxis()).setAutoRangeIncludesZero(true);
            ((NumberAxis) latencyPlot.getRangeAxis()).setAutoRangeStickyZero(false);
        	
            totalReadRate.setMaximumItemAge(watchPeriod * 1000);
            totalWriteRate.setMaximumItemAge(watchPeriod * 1000);
            ratePlot.getDomainAxis().setFixedAutoRange(watchPeriod * 1000);
            ((NumberAxis) ratePlot.getRangeAxis()).setAutoRangeIncludesZero(true);
            ((NumberAxis) ratePlot.getRangeAxis()).setAutoRangeStickyZero(false);
        }
        
        // The chart area outside the black plot takes the panel color chosen above.
        latencyChart.setBackgroundPaint(backgroundColor);
        rateChart.setBackgroundPaint(backgroundColor);
        
        //add listener
        latencyPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The slot comes back from the panel name set in the constructor, so the name must
				// stay a plain integer string or parseInt throws NumberFormatException.
				int slot = Integer.parseInt(((ChartPanel)e.getSource()).getName());
				
				//for main and monitor
				if(panelType == PanelType.LOG) {
					// LOG panels pass the bare slot number to the dialog given to the constructor.
					Chart.this.bigStatisticsDialog.showBigStatisticsDialog(slot);
				} else {
					// Realtime panels look up the drive's DriveInfo and store it in the static
					// DriveListPanel.targetDriveInfo. They then open the main frame's dialog with
					// that same DriveInfo.
					DriveListPanel.targetDriveInfo = Chart.this.mainFrame.driveListPanel.diskInfoMap.get(slot);
				    Chart.this.mainFrame.bigStatisticsDialog.showBigStatisticsDialog(Chart.this.mainFrame.driveListPanel.diskInfoMap.get(slot));
				}
			}
		});
        
        // Same click handling as the latency panel, so a click on either chart opens the same
        // dialog.
        ratePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int slot = Integer.parseInt(((ChartPanel)e.getSource()).getName());
				
				if(panelType == PanelType.LOG) {
					Chart.this.bigStatisticsDialog.showBigStatisticsDialog(slot);
				} else {
					DriveListPanel.targetDriveInfo = Chart.this.mainFrame.driveListPanel.diskInfoMap.get(slot);
					Chart.this.mainFrame.bigStatisticsDialog.showBigStatisticsDialog(Chart.this.mainFrame.driveListPanel.diskInfoMap.get(slot));
				}
			}
		});
    }
    
    //findMax
    public double findMaxLatency() {
    	// TreeSet keeps values in ascending order, so last() returns the largest per-drive peak.
    	// Duplicates collapse, which does not change the maximum.
    	TreeSet<Double> sortedSet = new TreeSet<Double>();
    	for(Map.Entry<Integer, DriveInfo> eachE : this.mainFrame.driveListPanel.diskInfoMap.entrySet()) {
    		double curMax = DatasetUtilities.findMaximumRangeValue(eachE.getValue().chart.latencyDataSet).doubleValue();
    		sortedSet.add(curMax);
    	}
    	
    	// With an empty drive map the set has no element and last() throws NoSuchElementException.
    	return sortedSet.last();
    }
    
    public double findMaxRate() {
    	TreeSet<Double> sortedSet = new TreeSet<Double>();
    	for(Map.Entry<Integer, DriveInfo> eachE : this.mainFrame.driveListPanel.diskInfoMap.entrySet()) {
    		double curMax = DatasetUtilities.findMaximumRangeValue(eachE.getValue().chart.rateDataSet).doubleValue();
    		
			// An infinite peak is logged but still added. Positive infinity sorts after every
			// finite value, so it becomes the result.
			if(!Double.isInfinite(curMax)) {
				sortedSet.add(curMax);
			} else {
				System.out.println("infi");
				sortedSet.add(curMax);
			}
    	}
    	
    	return sortedSet.last();
    }
    
    //update chart data
    public void updateChartData(Millisecond timePoint, DriveInfo driveInfo) {
    	// Latency values are stored as given, with no infinity check.
    	this.totalReadLatency.add(timePoint, driveInfo.averageReadLatency);
    	this.totalWriteLatency.add(timePoint, driveInfo.averageWriteLatency);
		
		// An infinite rate is replaced by the last value already in the series, and that value is
		// written back into driveInfo so later readers see it. For example, a last read rate of
		// 12.5 and a new rate of Infinity stores 12.5 again at this timePoint. The fallback reads
		// the last item, so it needs an earlier sample.
		if(!Double.isInfinite(driveInfo.averageReadRate)) {
			this.totalReadRate.add(timePoint, driveInfo.averageReadRate);
		} else {
			driveInfo.averageReadRate = this.totalReadRate.getValue(
					this.totalReadRate.getItemCount() - 1).doubleValue();//use the previous one
			this.totalReadRate.add(timePoint, driveInfo.averageReadRate);
		}
		
		if(!Double.isInfinite(driveInfo.averageWriteRate)) {
			this.totalWriteRate.add(timePoint, driveInfo.averageWriteRate);
		} else {
			driveInfo.averageWriteRate = this.totalWriteRate.getValue(
					this.totalWriteRate.getItemCount() - 1).doubleValue();
			this.totalWriteRate.add(timePoint, driveInfo.averageWriteRate);
		}
    }
    
    //update upper bound
    public void updateUpperBound() {
    	// Both maxima cover every drive in the main frame's map, so all charts are scaled against
    	// the same peaks.
    	double maxLatency = findMaxLatency();
    	double maxRate = findMaxRate();
		
    	// The bound sits a little above the peak, for example a maximum of 4 gives 4 + 0.25 =
    	// 4.25. A maximum of 0 (all drives idle) gives 1.
    	latencyPlot.getRangeAxis().setUpperBound(maxLatency == 0 ? 1 : maxLatency + 1.0/maxLatency);
    	ratePlot.getRangeAxis().setUpperBound(maxRate == 0 ? 1 : maxRate + 1.0/maxRate);
    	
    	//set tick
		NumberTickUnit latencyTickUnit = new NumberTickUnit((maxLatency + 5)/4) ;
		((NumberAxis) latencyPlot.getRangeAxis()).setTickUnit(latencyTickUnit);
		// Tick spacing adds 5 before dividing by 4. A peak of 3 gives (3+5)/4 = 2, and an idle
		// peak of 0 gives 1.25.
		NumberTickUnit rateTickUnit = new NumberTickUnit((maxRate + 5)/4) ;
		((NumberAxis) ratePlot.getRangeAxis()).setTickUnit(rateTickUnit);
		
    }
    
    //set picture watchPeriod
    public void setPicWatchPeriod(int period) {
    	// Converts seconds to milliseconds for this chart only. Unlike the constructor, it applies
    	// to LOG charts as well, and it leaves the static watchPeriod unchanged.
    	totalReadLatency.setMaximumItemAge(period * 1000);
    	totalWriteLatency.setMaximumItemAge(period * 1000);
        
    	totalReadRate.setMaximumItemAge(period * 1000);
    	totalWriteRate.setMaximumItemAge(period * 1000);
    	
        latencyPlot.getDomainAxis().setFixedAutoRange(period * 1000);
        
        ratePlot.getDomainAxis().setFixedAutoRange(period * 1000);
        
    }
    
    //static method
    public static void setUpperBound(Map<Integer, Chart> chartMap) {
    	// Works in two passes. The first finds the largest maxLatency and maxRate over all charts,
    	// starting from 0 so a negative value never wins. The second applies those values
    	// unchanged as every chart's upper bound, with none of the headroom that updateUpperBound
    	// adds.
    	double chartMaxLatency = 0; double chartMaxRate = 0;
		for(Map.Entry<Integer, Chart> eachMapE : chartMap.entrySet()) {
			if(eachMapE.getValue().maxLatency > chartMaxLatency) {//max
				chartMaxLatency = eachMapE.getValue().maxLatency;
			}
			
			if(eachMapE.getValue().maxRate > chartMaxRate) {
				chartMaxRate = eachMapE.getValue().maxRate;
			}
		}
		
		//set bound
		for(Map.Entry<Integer, Chart> eachMapE : chartMap.entrySet()) {
			eachMapE.getValue().latencyPlot.getRangeAxis().setUpperBound(chartMaxLatency);
			eachMapE.getValue().ratePlot.getRangeAxis().setUpperBound(chartMaxRate);
		}
    }
    
	public static int getWatchPeriod() {
		return watchPeriod;
	}

	/**
	 * Changes only the default used by charts constructed afterwards.
	 */
	public static void setWatchPeriod(int watchPeriod) {
		Chart.watchPeriod = watchPeriod;
	}
}
