package mseries.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import driveinfo.ConfigureRecordDialog;
import driveinfo.MainFrame;

public class MDateEntryFieldDemoTest {

  static final DateFormat SHORT = DateFormat.getDateInstance(DateFormat.SHORT);
  static final Date DAY = new GregorianCalendar(2031, Calendar.MARCH, 4).getTime();
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  PrintStream stdout = System.out;

  @After
  public void restore() {
    System.setOut(stdout);
  }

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

  void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
      Thread.sleep(50);
  }

  /** Clicks into the field, types text, leaves it, and returns what the listeners printed. */
  String typeAndLeave(MDateEntryField field, String text) throws Exception {
    Point at = field.getLocationOnScreen();
    Robot robot = new Robot();
    robot.mouseMove(at.x + 5, at.y + 5);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    waitFor(() -> field.isFocusOwner() && out.toString().contains("Entered"));
    SwingUtilities.invokeAndWait(() -> {
      field.setText(text);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    });
    waitFor(() -> out.toString().contains("Exited\n"));
    Thread.sleep(200);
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
    MDateEntryField field = find(demo.frame2.getContentPane(), MDateEntryField.class);
    assertTrue(typeAndLeave(field, SHORT.format(DAY)).endsWith("Exited\nEE " + DAY + "\n"));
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
    assertEquals(2031, reserved(dialog[0], "reserveYear"));
    assertEquals(3, reserved(dialog[0], "reserveMonth"));
    assertEquals(4, reserved(dialog[0], "reserveDay"));
  }
}
