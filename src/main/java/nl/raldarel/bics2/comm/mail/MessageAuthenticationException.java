package nl.raldarel.bics2.comm.mail;

/**
 * Exception for situations where the authentication fails.
 *
 */
@SuppressWarnings("serial")
public class MessageAuthenticationException extends MessageException {

	/**
	 * Thrown when the server refuses the username or password on connect.
	 */
	public MessageAuthenticationException(Throwable cause) {
		super(cause);
	}

	public MessageAuthenticationException(String message) {
		super(message);
	}
}
