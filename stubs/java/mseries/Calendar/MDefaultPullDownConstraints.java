// Stands in for the outside date component's pull-down settings; the entry field only keeps them.
package mseries.Calendar;

public class MDefaultPullDownConstraints {

  public int firstDay;
  public int changerStyle;
  public boolean hasShadow;
}
