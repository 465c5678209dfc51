package nl.raldarel.bics2.comm.entity;

/**
 * Stored by name in MessageExchange, so renaming a constant breaks persisted rows.
 */
public enum EMessageExchangeStatus {
	/** A file has been received, but no actions have been performed or started yet to reply */
	PENDING,
	/** We have placed the response mail in the queue */
	SENT,
	/** There was processing error, been queued to inform the Administrator */
	FAILED,
	/** The message exchange has been completed */
	DONE
}
