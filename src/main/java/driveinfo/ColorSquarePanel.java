/*
 * Paints a fixed three-entry legend. Each entry is a 10×10 colored square followed by a black
 * label for logical, spare and unused drives; the first two sit side by side and the third on a
 * second row.
 */
package driveinfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class ColorSquarePanel extends JPanel {
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setFont(new Font("Serif", Font.PLAIN, 12));
		
		//Logical drive legend
		g2d.setColor(new Color(255, 0, 255));
		// Each label's baseline y (15, 40) equals the bottom edge of its square (5+10, 30+10), and
		// the label starts 5 px to the right of the square.
		Rectangle2D.Double square = new Rectangle2D.Double(20, 5, 10, 10);
		g2d.fill(square);
		g2d.setColor(Color.BLACK);
		g2d.drawString("Logical Drive", 35, 15);
		
		//Spare drive legend
		g2d.setColor(new Color(96, 96, 96));
		square = new Rectangle2D.Double(115, 5, 10, 10);
		g2d.fill(square);
		g2d.setColor(Color.BLACK);
		g2d.drawString("Spare Drive", 130, 15);
		
		//Unused drive legend
		g2d.setColor(new Color(171, 171, 171));
		square = new Rectangle2D.Double(20, 30, 10, 10);
		g2d.fill(square);
		g2d.setColor(Color.BLACK);
		g2d.drawString("Unused Drive", 35, 40);
	}
}
