// Stands in for the outside date component's entry field: a text field holding one date in a DateFormat.
package mseries.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;

public class MDateEntryField extends JTextField {

  private DateFormat format;
  private Date value;
  private MDefaultPullDownConstraints constraints;
  private ArrayList<MFieldListener> fieldListeners = new ArrayList<MFieldListener>();
  private ArrayList<MChangeListener> changeListeners = new ArrayList<MChangeListener>();

  /**
   * Starts on today's date in the short date format.
   */
  public MDateEntryField(int columns) {
    this(DateFormat.getDateInstance(DateFormat.SHORT));
    setColumns(columns);
  }

  /**
   * Starts on today's date in the given format. The value is taken as a change when Enter is
   * pressed or the field is left.
   */
  public MDateEntryField(DateFormat format) {
    this.format = format;
    setText(format.format(new Date()));
    try {
      value = getValue();
    } catch (ParseException e) {
    }
    addActionListener(e -> commit());
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        for (MFieldListener l : fieldListeners)
          l.fieldEntered(e);
      }
      public void focusLost(FocusEvent e) {
        commit();
        for (MFieldListener l : fieldListeners)
          l.fieldExited(e);
      }
    });
  }

  /**
   * Text the format rejects leaves the value as it was.
   */
  private void commit() {
    try {
      Date date = getValue();
      if (date.equals(value))
        return;
      value = date;
    } catch (ParseException e) {
      return;
    }
    for (MChangeListener l : changeListeners)
      l.valueChanged(new MChangeEvent(this, value));
  }

  public Date getValue() throws ParseException {
    return format.parse(getText());
  }

  public void setConstraints(MDefaultPullDownConstraints constraints) {
    this.constraints = constraints;
  }

  public void addMFieldListener(MFieldListener l) {
    fieldListeners.add(l);
  }

  public void addMChangeListener(MChangeListener l) {
    changeListeners.add(l);
  }
}
