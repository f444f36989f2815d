/*
 * Shows a button and a size label. The label starts as "size:  0", and clicking the button
 * replaces it with "size: " with no value.
 */
package driveinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

//this class represents LD information button in the control pane
public class LDInfoPanel extends JPanel
{
	JButton ldInfoBut = new JButton ();	
	JLabel sizeLabel = new JLabel();
	
	ActionListener LDInfoButAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			sizeLabel.setText("size: ");			
		}
	};
	public LDInfoPanel()
	{		
		setComponentText();
		ldInfoBut.addActionListener(LDInfoButAction);
		this.add(ldInfoBut);
		this.add(sizeLabel);
	}
	
	private void setComponentText()
	{
		ldInfoBut.setText("LD information");
		sizeLabel.setText("size:  " + 0);
	}
}
