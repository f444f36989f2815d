/*
 * Runs the date field demos and the record dialog on the event thread and checks their effects:
 * demo 2's printed trace when a date or junk text is typed and the field left, demo 3's button
 * opening a second frame holding the field, and the dialog's reserve fields after a typed day.
 * Output is captured by swapping System.out for a buffer, which restore undoes after each test.
 * Typed and expected dates both go through the default locale's SHORT format.
 */
package mseries.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import driveinfo.ConfigureRecordDialog;
import driveinfo.MainFrame;

public class MDateEntryFieldDemoTest {

  static final DateFormat SHORT = DateFormat.getDateInstance(DateFormat.SHORT);
  /**
   * Calendar months count from 0, so MARCH is 2 here while the dialog's reserveMonth reads 3.
   */
  static final Date DAY = new GregorianCalendar(2031, Calendar.MARCH, 4).getTime();
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  PrintStream stdout = System.out;

  @After
  public void restore() {
    System.setOut(stdout);
  }

  /**
   * Depth-first, returning the first match or null.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** Enters the field, types text, leaves it, and returns what the listeners printed. */
  String typeAndLeave(MDateEntryField field, String text) throws Exception {
    // the window gives the field the focus once it shows; let that pass first
    for (int i = 0; i < 40 && !field.isFocusOwner(); i++)
      Thread.sleep(50);
    // After up to 2 s waiting for focus, a further pause lets whatever the window's own focus
    // printed arrive before the buffer is cleared.
    Thread.sleep(200);
    out.reset();
    SwingUtilities.invokeAndWait(() -> {
      // Listeners are called directly instead of moving focus, so entering, typing and leaving
      // happen in this exact order and have all printed once invokeAndWait returns.
      for (FocusListener l : field.getFocusListeners())
        l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
      field.setText(text);
      for (FocusListener l : field.getFocusListeners())
        l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    });
    String printed = out.toString();
    out.reset();
    return printed;
  }

  @Test
  public void demo2PrintsOnChangeAndOnLeaving() throws Exception {
    System.setOut(new PrintStream(out, true));
    MDateEntryFieldDemo2 demo = new MDateEntryFieldDemo2();
    SwingUtilities.invokeAndWait(demo);
    MDateEntryField field = find(demo.frame.getContentPane(), MDateEntryField.class);
    // Entered, the parsed Date printed on change, Exited, then "EE " and the Date again on
    // leaving.
    assertEquals("MDateEntryField:Entered\n" + DAY + "\nMDateEntryField:Exited\nEE " + DAY + "\n",
        typeAndLeave(field, SHORT.format(DAY)));

    // Text the format rejects changes nothing and getValue's ParseException is printed.
    assertEquals("MDateEntryField:Entered\nMDateEntryField:Exited\n"
        + "java.text.ParseException: Unparseable date: \"3x\"\n", typeAndLeave(field, "3x"));
  }

  @Test
  public void demo3PushMeOpensTheField() throws Exception {
    System.setOut(new PrintStream(out, true));
    MDateEntryFieldDemo3 demo = new MDateEntryFieldDemo3();
    SwingUtilities.invokeAndWait(demo);
    assertFalse(demo.frame2.isShowing());
    SwingUtilities.invokeAndWait(() -> find(demo.frame.getContentPane(), AbstractButton.class).doClick());
    assertTrue(demo.frame2.isShowing());
    assertNotNull(find(demo.frame2.getContentPane(), MDateEntryField.class));
  }

  int reserved(ConfigureRecordDialog dialog, String name) throws Exception {
    Field f = ConfigureRecordDialog.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.getInt(dialog);
  }

  @Test
  public void recordDialogSchedulesTheTypedDay() throws Exception {
    ConfigureRecordDialog[] dialog = new ConfigureRecordDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      dialog[0] = new ConfigureRecordDialog(new MainFrame());
      find(dialog[0].getContentPane(), MDateEntryField.class).setText(SHORT.format(DAY));
      dialog[0].setReserveTime();
    });
    // Each part of 4 March 2031 typed in the field is stored in a private int field, the month
    // 1-based.
    assertEquals(2031, reserved(dialog[0], "reserveYear"));
    assertEquals(3, reserved(dialog[0], "reserveMonth"));
    assertEquals(4, reserved(dialog[0], "reserveDay"));
  }
}
