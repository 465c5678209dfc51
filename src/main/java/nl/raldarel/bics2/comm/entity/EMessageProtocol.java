package nl.raldarel.bics2.comm.entity;

/**
 * Specifies the protocol on which a message exchange have been sent or received
 * 
 */
public enum EMessageProtocol {
	/** Normal email exchange */
	MAIL,
	/** SOAP web service call */
	SOAP
}
