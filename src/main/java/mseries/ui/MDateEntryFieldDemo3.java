/*
 * Opens a main window with one button that reveals a second window holding a labelled
 * MDateEntryField, whose focus and value events are printed to standard output. run applies the
 * system look and feel before the second window is created, so both windows are built under it,
 * and setLookAndFeel refreshes only the main frame.
 */
package mseries.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;

/**
 * Demo for the MDateEntryField component.
 */
public class MDateEntryFieldDemo3 implements Runnable {

  JFrame frame;
  /**
   * Second window for the date field; it has no close handler, so closing it uses JFrame's default
   * of hiding, and the button can show it again.
   */
  JFrame frame2;
  
  /**
   * Main function.
   */
  public static void main(String[] args) {
    new MDateEntryFieldDemo3().run();
  }

  /**
   * Runnable interface implementation.
   */
  public void run() {

    frame = new JFrame("Test Window ");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Only closing the main window exits the program.
        System.exit(0);
      }
    });

    // Set the Swing look to the System look
    String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
    setLookAndFeel(lookAndFeelClassName); 

    frame2 = new JFrame("Test Window");
    
    JButton b = new JButton("Push Me");
    frame.getContentPane().add(b);
    b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Shows the second window, which run has already filled and packed before the main
            // window becomes visible.
            frame2.setVisible(true);
        }
      });
    // Sizes the main window to the button alone, because the field panel goes into the second
    // window.
    frame.pack();
    
    // Set a Calendar instance to June 12, 2001 (not used afterwards)
    Calendar calendar = Calendar.getInstance();
    calendar.set(2001, 5, 12);
    
    /**
     *
     *  MDateEntryField
     *
     */
    final MDateEntryField entryField = new MDateEntryField(10);
    // Create constraints
    MDefaultPullDownConstraints C1 = new MDefaultPullDownConstraints();
    C1.firstDay = Calendar.MONDAY;
    C1.changerStyle = 4;
    C1.hasShadow = true;
    // Set properties
    entryField.setConstraints(C1);
    // Add listeners if so desired
    entryField.addMFieldListener(new MFieldListener() {
      public void fieldEntered(FocusEvent e)  {
       System.out.println("MDateEntryField:Entered");
      }
      public void fieldExited(FocusEvent e) {
        System.out.println("MDateEntryField:Exited");
        // Any exception from getValue is printed rather than escaping the focus handler.
        try {
          System.out.println("EE " + entryField.getValue());
        } catch (Exception ex) {
          System.out.println(ex);
        }
      }
    });
    entryField.addMChangeListener(new MChangeListener() {
      public void valueChanged(MChangeEvent e) {
        System.out.println(e.getValue());
      }
    });

    entryField.setToolTipText("Click the button");

    // Setting rows to 3 makes GridLayout ignore the 4 columns: two components give (2 + 3 - 1) / 3
    // = 1 column, stacking the label over the field.
    GridLayout layout = new GridLayout(3, 4, 7, 7);
    JPanel panel = new JPanel(layout);
    panel.add(new JLabel("MDateEntryField"));
    panel.add(entryField);

    frame2.getContentPane().setLayout(new FlowLayout());
    frame2.getContentPane().add(panel);
    // Packed while hidden so it already has its size when the button first shows it.
    frame2.pack();
    // Only the main window is shown at startup.
    frame.show();
  }

  /**
   * On failure the previous look and feel stays, the update and pack are skipped, and the error is
   * printed.
   */
  public void setLookAndFeel(String lookAndFeelClassName) {
    try {
      UIManager.setLookAndFeel(lookAndFeelClassName);
      SwingUtilities.updateComponentTreeUI(frame);
      frame.pack();
    } catch (Exception e) {
      System.out.println("Failed loading L&F: " + lookAndFeelClassName);
      System.out.println(e);
    }
  }
  
}
