// Stand-in for the controller library's jalterix.EIException, which the program's calls declare.
package jalterix;

public class EIException extends Exception {
	public EIException(String message) {
		super(message);
	}
}
