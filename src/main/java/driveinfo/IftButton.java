/*
 * Draws a flat button whose background and border show one of five states, chosen on each paint:
 * disabled, pressed, hovered, focused or plain. The button listens to its own mouse events to keep
 * mouseIn, which the painting code reads.
 */
package driveinfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;

//This class is used to representing an ift button
class IftButton extends JButton implements MouseListener
{
	String text;
	/**
	 * True between a mouse-entered and a mouse-exited event on this button; only the hover branch
	 * of paintComponent reads it.
	 */
	boolean mouseIn = false;
	
	//At the begining, it declare the necessary colors which are used for painting a button
	public static Color buttonNormalBorderColor = new Color(108,108,108);
	public static Color buttonDisableBorderColor = new Color(142,142,142);
	public static Color buttonFocusBorderColor = new Color(48,129,204);
	public static Color buttonHighlightBorderColor = new Color(230,230,230);
	public static Color buttonAreaBackgroundColor = new Color(217,226,230);

	public IftButton(String text)
	{
		super(text);
		setUI(new BasicButtonUI());
		this.text = text;
		this.setFocusPainted(false);
		this.setOpaque(true);
		// The button registers itself so that mouseEntered and mouseExited update mouseIn.
		addMouseListener(this);
	}

	public void paintComponent(Graphics g){
		// The background and border are set after the superclass paints, so the values chosen here
		// are the ones the next paint uses.
		super.paintComponent(g);
		// The checks run in order, so a disabled button ignores press, hover and focus, and a
		// pressed button shows the pressed look even while hovered.
		if(!isEnabled()){
			setBackground(new Color(183,183,183));
			setBorder(new LineBorder(buttonNormalBorderColor,1,true));
		}else if(getModel().isPressed()){
			setBackground(new Color(198,198,198));
			// Pressed puts the light matte edge on the bottom and right (0,0,2,2), the reverse of
			// the other enabled states (2,2,0,0), so the button looks sunk.
			setBorder(BorderFactory.createCompoundBorder(	new LineBorder(buttonNormalBorderColor,1,true),
					BorderFactory.createMatteBorder(0,0,2,2,buttonHighlightBorderColor)));			
		}else if(mouseIn){
			setBackground(new Color(225,225,225));
			setBorder(BorderFactory.createCompoundBorder(	new LineBorder(buttonNormalBorderColor,1,true),
					BorderFactory.createMatteBorder(2,2,0,0,buttonHighlightBorderColor)));			
		}else if(isFocusOwner()){	
			setBackground(new Color(209,209,209));
			setBorder(BorderFactory.createCompoundBorder(	new LineBorder(buttonFocusBorderColor,1,true),
					BorderFactory.createMatteBorder(2,2,0,0,buttonHighlightBorderColor)));
		}else{
			setBackground(new Color(209,209,209));
			setBorder(BorderFactory.createCompoundBorder(	new LineBorder(buttonNormalBorderColor,1,true),
					BorderFactory.createMatteBorder(2,2,0,0,buttonHighlightBorderColor)));			
		}
	}		

	public void mouseClicked(MouseEvent event) {

	}

	public void mouseEntered(MouseEvent event) {
		mouseIn = true;
	}

	public void mouseExited(MouseEvent event) {
		mouseIn = false;
	}

	public void mousePressed(MouseEvent event) {

	}

	public void mouseReleased(MouseEvent event) {

	}


}
