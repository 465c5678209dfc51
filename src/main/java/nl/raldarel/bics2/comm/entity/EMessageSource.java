package nl.raldarel.bics2.comm.entity;

/**
 * Stored by name in MessageExchange, so renaming a constant breaks persisted rows.
 */
public enum EMessageSource {
	/** Message has been received by email, a file has been made available */
	AM,
	/** Message has been received by a webservice */
	WEBSERVICE
}
