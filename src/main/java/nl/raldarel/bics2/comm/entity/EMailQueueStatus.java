package nl.raldarel.bics2.comm.entity;

/**
 * Status of an entry in the {@link MailQueueEntry}
 * 
 * 
 */
public enum EMailQueueStatus {

	/**
	 * Pending/upcoming sending
	 */
	SCHEDULED,
	/**
	 * Sent, entry is complete (kept in the database for administrative purposes)
	 */
	SENT,
	/**
	 * Sending failed and is being retried
	 */
	FAILED,
	/**
	 * Sending was cancelled, complete it but do not retry anymore
	 */
	CANCELLED

}
