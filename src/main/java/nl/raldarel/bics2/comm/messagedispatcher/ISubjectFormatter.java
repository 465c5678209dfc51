package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.entity.Message;

/**
 * Format the email subject.
 */
public interface ISubjectFormatter {

	/**
	 * Format the email subject
	 * @param message the message
	 * @param commonAccessReference the common access reference
	 * @return the subject
	 */
	String formatSubject(Message message, String commonAccessReference);
}
