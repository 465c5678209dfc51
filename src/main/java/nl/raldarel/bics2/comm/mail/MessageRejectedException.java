package nl.raldarel.bics2.comm.mail;

/**
 * Exception to indicate that the server have rejected the message.
 */
@SuppressWarnings("serial")
public class MessageRejectedException extends MessageException {

	/**
	 * Used when the server refuses the message or its recipients during sending.
	 */
	public MessageRejectedException(Throwable cause) {
		super(cause);
	}

	public MessageRejectedException(String message) {
		super(message);
	}
}
