package nl.raldarel.bics2.comm.eu164.paxlst;

/**
 * Fixed identifiers written into every outgoing PAXLST interchange header and message header.
 * createHeader and createMessageId read these values, so changing them changes every message sent.
 */
public final class PaxlstConstants {
	
	private PaxlstConstants() {}

	/**
	 * ERI specified value
	 */
	public static final String ASSOCIATION_ASSIGNED_CODE = "ERI10";
	/**
	 * ERI specified value
	 */
	public static final String CONTROLLING_AGENCY = "UN";
	/**
	 * ERI specified value
	 */
	public static final String SYNTAX_VERSION_NUMBER = "2";
	/**
	 * ERI specified value
	 */
	public static final String MESSAGE_RELEASE_NUMBER = "05A";
	/**
	 * ERI specified value
	 */
	public static final String MESSAGE_VERSION_NUMBER = "D";
	/**
	 * ERI specified value
	 */
	public static final String MESSAGE_TYPE = "PAXLST";
	/**
	 * ERI specified value
	 */
	public static final String SYNTAX_IDENTIFIER = "UNOC";
	/**
	 * ERI specified value
	 */
	public static final String TRANSPORT_STAGE_CODE = "20";
	
	public static final int LOCATION_NAME_LENGTH = 17;
	public static final int TERMINAL_NAME_LENGTH = 70;
}
