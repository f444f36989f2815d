// Stand-in for the controller library's jalterix.AgentException: the controller refused a request or could not be reached.
package jalterix;

public class AgentException extends Exception {
	public AgentException(String message) {
		super(message);
	}
}
