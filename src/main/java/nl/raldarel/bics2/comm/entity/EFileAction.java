package nl.raldarel.bics2.comm.entity;

/**
 * Action performed when there is an incoming file (e.g. email with attachment)
 * 
 * 
 */
public enum EFileAction {

	/** File accepted *without* sending a response */
	ACCEPTED,
	/** File accepted *with* sending a response */
	SENT_AND_DONE,
	/** File rejected */
	FAILED,
	/** File accepted *with* sending a response */
	RESPONSED
}
