/*
 * Shows an icon in an undecorated dialog centred on the screen, and appears only while its parent
 * frame is visible. The constructor creates a TransparentComponent bound to this dialog. setMyIcon
 * stores the icon, rebuilds the content pane with that component, then packs and centres the
 * dialog, which is what gives it its content and size.
 */
package driveinfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import tool.Tool;

//This class is using for displaying a loading dialog
public class LoadingDialog extends JDialog
{
    TransparentComponent tc;
    ImageIcon showicon = null;
    Dimension frameSize;
    MainFrame parent ; 
	
    public LoadingDialog(MainFrame parent , String msg) 
    {		
        this.parent = parent;
        tc = new TransparentComponent(this);
        this.setUndecorated(true);
    }
	
    //only shown while the parent frame is visible
    public void setVisible( boolean visible )
    {
      // Any request to show the dialog while the parent is hidden hides it instead.
      if(visible == true && parent.isVisible() == true)
      {
	super.setVisible(true);
      }
      else
      {
	super.setVisible(false);
      }	 
    }

    //initial the parameter of the class
    private void IconInit()
    {		
        // Clearing first means repeated calls to setMyIcon leave only one component in the pane.
        this.getContentPane().removeAll();		
        tc.showicon = showicon;
        tc.Init();
        this.getContentPane().add(tc , BorderLayout.CENTER);
        this.getRootPane().setBorder(BorderFactory.createEmptyBorder());     
    }
	
    //set the icon in the dialog and center the dialog on the screen
    public void setMyIcon(ImageIcon showicon)
    {
	this.showicon = showicon;
	try
	{
            IconInit();
            pack();
            this.setResizable(false);
            this.repaint();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            frameSize = this.getSize();
            // Clamping before centring keeps the offsets non-negative; for example, a 400x200
            // dialog on a 1920x1080 screen is placed at (760, 440).
            if (frameSize.height > screenSize.height) 
            {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) 
            {
                frameSize.width = screenSize.width;
            }
            this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);	
            // Closing from the window system does nothing; only setVisible(false) hides the
            // dialog.
            this.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);	
	}
        catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.invalidate();
	this.repaint();
    }	
}
