/*
 * Opens one window holding a labelled MDateEntryField and prints the field's focus and value
 * events to standard output. run builds the frame first and then applies the system look and feel
 * through setLookAndFeel, which needs that frame in order to refresh and repack it. createMenus
 * and createLafMenuItem can build a look-and-feel menu whose radio items each hold a
 * ChangeLookAndFeelAction that calls setLookAndFeel again.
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

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;

/**
 * Demo for the MDateEntryField component.
 */
public class MDateEntryFieldDemo2 implements Runnable {

  /**
   * Top-level window that setLookAndFeel refreshes and repacks, so it must be assigned before that
   * method runs.
   */
  JFrame frame;

  /**
   * Shared by every look-and-feel radio item, so selecting one deselects the others.
   */
  private ButtonGroup lafMenuGroup = new ButtonGroup();

  /**
   * Main function.
   */
  public static void main(String[] args) {
    new MDateEntryFieldDemo2().run();
  }

  /**
   * Runnable interface implementation.
   */
  public void run() {

    frame = new JFrame("Test Window ");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole JVM rather than just hiding the frame.
        System.exit(0);
      }
    });

    // Set the Swing look to the System look
    String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
    // Called after the frame exists so that the component tree update inside has a frame to walk.
    setLookAndFeel(lookAndFeelClassName); 

    // Set a Calendar instance to June 12, 2001 (not used afterwards)
    Calendar calendar = Calendar.getInstance();
    // Months are zero-based, so 5 selects June.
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
        // Any exception from getValue is printed here instead of escaping the focus handler.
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

    // With a nonzero row count GridLayout ignores the column argument: two components in 3 rows
    // give (2 + 3 - 1) / 3 = 1 column, so the label sits above the field with 7-pixel gaps.
    GridLayout layout = new GridLayout(3, 4, 7, 7);
    JPanel panel = new JPanel(layout);
    panel.add(new JLabel("MDateEntryField"));
    panel.add(entryField);

    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(panel);
    frame.pack();
    frame.show();
  }

  public JMenuBar createMenus() {
    JMenuBar menuBar = new JMenuBar();
    UIManager.LookAndFeelInfo LAFs[];
    LAFs = UIManager.getInstalledLookAndFeels();

    // With no installed look and feels the bar is returned empty, with no menu.
    if (LAFs.length <= 0)
      return menuBar;

    JMenu menu = menuBar.add(new JMenu("Look & Feel"));
    menu.setMnemonic('L');

    for (int i = 0; i < LAFs.length; ++i) {
      UIManager.LookAndFeelInfo LAF = LAFs[i];
      createLafMenuItem(menu, LAF.getName(), "", LAF.getClassName());
    }
    return menuBar;
  }

  public JMenuItem createLafMenuItem(JMenu menu, String name, String mnemonic,
      String lafClassName) {
    JMenuItem menuItem = menu.add(new JRadioButtonMenuItem(name));
    lafMenuGroup.add(menuItem);
    // Each item gets its own action holding the class name to switch to.
    menuItem.addActionListener(new ChangeLookAndFeelAction(this, lafClassName));
    return menuItem;
  }

  public void setLookAndFeel(String lookAndFeelClassName) {
    // If the class cannot be loaded or set, the exception skips the tree update and the pack, and
    // only a message and the exception are printed.
    try {
      UIManager.setLookAndFeel(lookAndFeelClassName);
      SwingUtilities.updateComponentTreeUI(frame);
      frame.pack();
    } catch (Exception e) {
      System.out.println("Failed loading L&F: " + lookAndFeelClassName);
      System.out.println(e);
    }
  }
  
  /**
   * Binds one look-and-feel class name to the demo so that a menu selection can reapply it through
   * setLookAndFeel.
   */
  class ChangeLookAndFeelAction implements ActionListener {
    
    MDateEntryFieldDemo2 demo;
    String lookAndFeelClassName;

    public ChangeLookAndFeelAction(MDateEntryFieldDemo2 demo, String lookAndFeelClassName) {
      this.demo = demo;
      this.lookAndFeelClassName = lookAndFeelClassName;
    }

    public void actionPerformed(ActionEvent ae) {
      demo.setLookAndFeel(lookAndFeelClassName);
    }
  }
  
}
