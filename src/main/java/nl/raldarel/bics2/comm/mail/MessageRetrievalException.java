package nl.raldarel.bics2.comm.mail;

/**
 * Exception for situations where an email message cannot be retrieved.
 *
 */
@SuppressWarnings("serial")
public final class MessageRetrievalException extends MessageException {

	/**
	 * Wraps every POP3 failure: connect, count, fetch, delete and close.
	 */
	public MessageRetrievalException(String message, Throwable cause) {
		super(message, cause);
	}
}
