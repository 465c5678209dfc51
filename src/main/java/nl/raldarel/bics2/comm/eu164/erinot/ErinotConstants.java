/*
 * Holds the fixed code values and sizes that the builders in this package put into IFTDGN EDIFACT
 * segments, so each literal is defined in one place. The values are plain strings and ints with no
 * behaviour of their own. Some are derived from others: the association codes are the prefix plus
 * a suffix, and the passenger size reuses the persons size, so changing the source value moves
 * both. Changing a code here changes every message built afterwards.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

public final class ErinotConstants {

	/**
	 * The private constructor means the class is only used through its static fields.
	 */
	private ErinotConstants() {}

	public final static String ASSOCIATION_ASSIGNED_PREFIX			= "ERI";
	/**
	 * Derived by concatenation, so this is "ERI" + "12" = "ERI12", and the next line gives
	 * "ERI13".
	 */
	public final static String ASSOCIATION_ASSIGNED_CODE_12			= ASSOCIATION_ASSIGNED_PREFIX + "12";
	public final static String ASSOCIATION_ASSIGNED_CODE_13			= ASSOCIATION_ASSIGNED_PREFIX + "13";
	public final static String CONTROLLING_AGENCY					= "UN";
	public final static String SYNTAX_VERSION_NUMBER				= "2";
	public final static String MESSAGE_RELEASE_NUMBER				= "98B";
	public final static String MESSAGE_VERSION_NUMBER				= "D";
	public final static String MESSAGE_TYPE							= "IFTDGN";
	public final static String SYNTAX_IDENTIFIER					= "UNOA";
	public final static String MESSAGE_NAME							= "VES";
	public final static String CARGO_RECEIVER						= "ST";
	public final static String CARGO_SENDER							= "SF";
	public final static String MAIN_TRANSPORT						= "20";
	/**
	 * NameAndAddress writes this into the CTA department field. It is a separate literal from
	 * ASSOCIATION_ASSIGNED_PREFIX even though the text is the same, so changing the prefix does
	 * not change it.
	 */
	public final static String CONTACT_INFORMATION_CODE				= "ERI";

	public final static String CTA_EMAIL_ADDRESS					= "EM";
	public final static String CTA_EDI_NUMBER							= "EI";
	public final static String MESSAGE_SENDER							= "MS";
	public final static String INVOICE_ADDRESS						= "CG";

	public final static String VESSEL_NOT_PROPULSED					= "BRN";
  public final static String VESSEL_PROPULSED					= "BRY";

  public final static String CONTAINER_FULL						= "5";
  public final static String CONTAINER_EMPTY					= "4";
  public final static String CONTAINER_NO_VOLUME				= "6";

  public final static String GOOD_NON_DANGEROUS					= "N";
  /**
   * GoodsItemDetails.addExtraGoodsInfo writes this value or GOOD_NON_DANGEROUS as the first text
   * of its ACB free text.
   */
  public final static String GOOD_DANGEROUS							= "D";
  public final static String DGS_ADN										= "ADN";
  public final static String DGS_IMDG										= "IMD";

  public final static String FORWARD_ALLOWED						= "Y";
  public final static String FORWARD_NOT_ALLOWED				= "N";
  public final static String TRANSIT										= "T";

  public final static String LOADING										= "LLO";
  public final static String UNLOADING									= "LDI";

  public final static int    DUMMY_CONSIGNMENT_NO				= 9999;
  public final static int    DUMMY_GOOD_ITEM_NO						= 99999;
  public final static String DUMMY_GOOD_NAME						= "DUMMY";
  public final static String DUMMY_UNDG_NUMBER					= "0000";
  public final static String DUMMY_CLASSIFICATION				= "0.0";
  public final static String DUMMY_CLASS_TYPE						= "IMD";
  public final static int    DUMMY_WEIGHT									= 0;

  public final static int    LOCATION_NAME_LENGTH					= 17;
  public final static int    TERMINAL_NAME_LENGTH					= 70;
  public final static int    GOOD_NAME_LENGTH							= 70;
  public final static int    PERSONS_LENGTH								= 4;
  /**
   * This is an alias rather than its own literal, so changing PERSONS_LENGTH also changes this
   * value.
   */
  public final static int    PASSENGERS_LENGTH							= PERSONS_LENGTH;
  public final static int    DRAUGHT_LENGTH								= 4;
  public final static int    WIDTH_LENGTH									= 4;
  public final static int		 LENGTH_LENGTH								= 5;
  public final static int    GROSS_TONNAGE_LENGTH					= 6;
  public final static int    GROSS_WEIGHT_LENGTH					= 9;
  public final static int    VOLUME_LENGTH									= 9;
  /**
   * 9999 has four digits, which matches PERSONS_LENGTH of 4. DRAUGHT_UNKNOWN is likewise 9999
   * against DRAUGHT_LENGTH of 4.
   */
  public final static int		 PERSONS_ON_BOARD_UNKNOWN			= 9999;
  public final static int		 DRAUGHT_UNKNOWN								= 9999;

  public final static String DEFAULT_TANK_TYPE					= "TALL";
  public final static String DEFAULT_TANK_NUMBER				= "NA";

  public final static int    NST_LENGTH_ERI             = 4;

}
