/*
 * Prints a line to standard output only while Debug equals 1.
 */
package soldaLix;

public class Debug_utility {
	public static int Debug = 1;
	
	public static void println(String str){
		if (Debug == 1){
			System.out.println(str);
		}
	}

}
