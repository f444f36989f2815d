/*
 * Builds a dialog with a two-row grid panel in its centre, placed at a quarter of the main frame's
 * width and height and sized at half of each; for example, an 800x600 frame gives location (200,
 * 150) and size 400x300.
 */
package driveinfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

//This class represents the Log Big Statistics Dialog
public class LogBigStatisticsDialog 
{
	JDialog bigStatisticsDialog = new JDialog();
	JPanel bigStatisticsPanel = new JPanel();
	JMenuBar bigStatisticsMenuBar = new JMenuBar();
	JMenu bigStatisticsMenu = new JMenu();
	
	public LogBigStatisticsDialog(MainFrame mf)
	{
		bigStatisticsDialog.setLayout(new BorderLayout());
		bigStatisticsPanel.setLayout(new GridLayout(2,1));
		bigStatisticsDialog.add(bigStatisticsPanel,BorderLayout.CENTER);
		
		//initial the location parameters of the dialog
		bigStatisticsDialog.setLocation(mf.getWidth()/4,mf.getHeight()/4);
		bigStatisticsDialog.setSize(mf.getWidth()/2,mf.getHeight()/2);
	}
}
