package driveinfo;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

//This class shows the icon of a LoadingDialog at the icon's own size
public class TransparentComponent extends JComponent
{
    ImageIcon showicon = null;

    public TransparentComponent(JDialog dialog)
    {
        //the dialog only hosts the component; nothing is read from it
        setOpaque(false);
    }

    //size the component to the icon set in showicon
    public void Init()
    {
        if(showicon != null)
        {
            setPreferredSize(new Dimension(showicon.getIconWidth(), showicon.getIconHeight()));
        }
        revalidate();
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        if(showicon != null)
        {
            showicon.paintIcon(this, g, 0, 0);
        }
    }
}
