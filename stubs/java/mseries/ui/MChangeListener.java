// Stands in for the outside date component's listener for a field's change of value.
package mseries.ui;

import java.util.EventListener;

public interface MChangeListener extends EventListener {

  void valueChanged(MChangeEvent e);
}
