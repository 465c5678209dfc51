package nl.raldarel.bics2.comm.edifact;

/**
 * Token types
 */
public enum ETokenType {

	/**
	 * A field separator. If the text contains multiple fields, fields are separated using a field separator
	 */
	FIELD_SEPARATOR,
	/**
	 * A component separator. A field can contain multiple components, and components are separated using a component separator
	 * 
	 */
	COMPONENT_SEPARATOR,
	/**
	 * A data token. Contains a (simple or component) field value
	 * 
	 */
	DATA

}
