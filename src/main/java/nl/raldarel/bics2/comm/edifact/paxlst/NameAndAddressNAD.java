/*
 * Writes a NAD segment of nine field tokens: the escaped function qualifier, an empty placeholder,
 * the name-and-address composite rendered through a StringWriter, five more empty placeholders,
 * and the escaped country code last. The placeholders keep each value at its position.
 * EDIUtils.concatAndTruncate drops trailing empty fields, so an unset country code removes all the
 * empty fields after the composite.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.NameAndAddressC058;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** NAD Name and address (PAXLST D05A): 3035+C082+C058+C080+C059+3164+C819+3251+3207. */
public class NameAndAddressNAD implements EDIWritable {
	private String partyFunctionCodeQualifier;
	private NameAndAddressC058 nameAndAddress;
	private String countryNameCode;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("NAD");
		nodeTokens.add(delimiters.getField() + (partyFunctionCodeQualifier == null ? "" : delimiters.escape(partyFunctionCodeQualifier)));
		// Every placeholder adds a bare field delimiter. Removing one would shift the composite or
		// the country code into the wrong position.
		nodeTokens.add(delimiters.getField()); // C082 party identification details
		nodeWriter.write(delimiters.getField());
		if (nameAndAddress != null) {
			nameAndAddress.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		nodeTokens.add(delimiters.getField()); // C080 party name
		nodeTokens.add(delimiters.getField()); // C059 street
		nodeTokens.add(delimiters.getField()); // 3164 city name
		nodeTokens.add(delimiters.getField()); // C819 country subdivision details
		nodeTokens.add(delimiters.getField()); // 3251 postal identification code
		// With '+' as field delimiter, qualifier "FL", composite "X" and country "NL" give
		// "NAD+FL++X++++++NL". Without the country, truncation leaves "NAD+FL++X".
		nodeTokens.add(delimiters.getField() + (countryNameCode == null ? "" : delimiters.escape(countryNameCode)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public NameAndAddressNAD setPartyFunctionCodeQualifier(String partyFunctionCodeQualifier) {
		this.partyFunctionCodeQualifier = partyFunctionCodeQualifier;
		return this;
	}

	public NameAndAddressNAD setNameAndAddress(NameAndAddressC058 nameAndAddress) {
		this.nameAndAddress = nameAndAddress;
		return this;
	}

	public NameAndAddressNAD setCountryNameCode(String countryNameCode) {
		this.countryNameCode = countryNameCode;
		return this;
	}
}
