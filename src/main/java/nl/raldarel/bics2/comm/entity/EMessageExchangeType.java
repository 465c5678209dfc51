package nl.raldarel.bics2.comm.entity;

/**
 * The exchange type
 * 
 */
public enum EMessageExchangeType {

	/** A one way message exchange */
	ONE_WAY,
	/** An application request and application response exchange */
    REQUEST_RESPONSE
}
