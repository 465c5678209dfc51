package nl.raldarel.bics2.comm.mail;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;

/**
 * Exception to indicate a problem with a mail message.
 *
 */
@SuppressWarnings("serial")
public class MessageException extends Exception {

	/** Creates a new message exception with the specified cause.
	 * The error message is set from the cause.
	 */
	public MessageException(Throwable cause) {
		// cause must not be null, and its message becomes this exception's message.
		super(cause.getMessage(), cause);
	}

	public MessageException(String message) {
		super(message);
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Returns an error description that shows both the message and cause (when different).
	 */
	public final String getErrorMessage() {
		if (getCause() == null) {
			return getMessage();
		}
		
		Throwable rootCause = Throwables.getRootCause(getCause());
		// The root cause is only appended when it adds text. For example, "Failed to connect
		// (Connection refused)".
		if (rootCause == getCause() || Strings.isNullOrEmpty(rootCause.getMessage())) {
			return getMessage();
		}
		
		return getMessage() + " (" + rootCause.getMessage() + ')';
	}
}
