/*
 * Checked exception whose message is the already-stored message ID.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

public class DuplicateMessageException extends Exception {

	public DuplicateMessageException(String messageId) {
		super(messageId);
	}
}
