/*
 * Paints a drive-slot label by hand: an 8×8 square in a color picked by colorIndex, a yellow bar
 * behind the title when isClickOn is set, and the title in black. Logical-drive members shown in
 * the drive list are shifted 10 pixels to the right.
 */
package driveinfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

public class DiskSlotLable extends JLabel {

	public int colorIndex;
	public String title;

	public boolean isClickOn = false;

	public static int colorAmount = 10;

	public static int staticColorIndex = 0;

	public boolean isForDriveList = true;

	public static final int SPARE_COLOR_INDEX = 0;
	public static final int NON_USED_COLOR_INDEX = 1;
	public static final int LD_COLOR_INDEX = 10;
	public static final int LD_MEMBER_COLOR_INDEX = 9;

	@Override
	public void paintComponent(Graphics g) {

		// super.paintComponent is not called, so JLabel's own text or icon does not appear; only
		// what is drawn here does.
		Graphics2D g2d = (Graphics2D) g;

		g2d.setFont(new Font("Arial", Font.PLAIN, 12));

		// Indexes 2 to 10, including LD_MEMBER_COLOR_INDEX and LD_COLOR_INDEX, all get magenta;
		// any other value keeps the Graphics' current color.
		switch (colorIndex) {

		case SPARE_COLOR_INDEX:
			g2d.setColor(new Color(96, 96, 96));
			break;

		case NON_USED_COLOR_INDEX:
			g2d.setColor(new Color(171, 171, 171));
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			g2d.setColor(new Color(255, 0, 255));
			break;

		default:
			break;
		}

		if (colorIndex == LD_MEMBER_COLOR_INDEX && isForDriveList) {
			Rectangle2D.Double square = new Rectangle2D.Double(15, 5, 8, 8);
			g2d.fill(square);
			// The bar is filled before the text, so the black title drawn afterwards sits on top
			// of it.
			if (isClickOn) {
				g2d.setColor(new Color(254, 227, 104));
				Rectangle2D.Double square2 = new Rectangle2D.Double(30, 5, 160, 20);
				g2d.fill(square2);
			}
		} else {
			Rectangle2D.Double square = new Rectangle2D.Double(5, 5, 8, 8);
			g2d.fill(square);
			if (isClickOn) {
				g2d.setColor(new Color(254, 227, 104));
				Rectangle2D.Double square2 = new Rectangle2D.Double(20, 5, 160, 20);
				g2d.fill(square2);
			}
		}

		g2d.setColor(Color.BLACK);

		if (colorIndex == LD_MEMBER_COLOR_INDEX && isForDriveList) {
			g2d.drawString(title, 30, 15);
		} else {
			g2d.drawString(title, 20, 15);
		}

	}

}
