// Stands in for the outside date component's event carrying a field's new value.
package mseries.ui;

import java.util.EventObject;

public class MChangeEvent extends EventObject {

  private Object value;

  public MChangeEvent(Object source, Object value) {
    super(source);
    this.value = value;
  }

  public Object getValue() {
    return value;
  }
}
