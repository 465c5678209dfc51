/*
 * Lists the three PAXLST list kinds, each with the BGM document name code and name, and the NAD
 * party function code that PaxlstBuilder gives every person added to that list.
 */
package nl.raldarel.bics2.comm.eu164.paxlst;

public enum EPaxlstMessageType {

	CREW_LIST("250", "CREW LIST", "FM"),
	PASSENGER_LIST("745", "PASSENGER LIST", "FL"),
	STOWAWAY_LIST("10", "STOWAWAY LIST", "BV");

	private final String code;
	private final String documentName;
	private final String personType;

	private EPaxlstMessageType(String code, String documentName, String personType) {
		this.code = code;
		this.documentName = documentName;
		this.personType = personType;
	}

	public String getCode() {
		return code;
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getPersonType() {
		return personType;
	}

}
