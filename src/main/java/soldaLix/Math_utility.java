/*
 * Pads numbers under 10 with one leading zero, so 7 becomes "07".
 */
package soldaLix;

public class Math_utility {

	public static String addZeroOnUnit(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}
}
