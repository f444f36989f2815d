// Stands in for the outside date component's listener for a field gaining and losing focus.
package mseries.Calendar;

import java.awt.event.FocusEvent;

public interface MFieldListener {

  void fieldEntered(FocusEvent e);

  void fieldExited(FocusEvent e);
}
