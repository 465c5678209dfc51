/*
 * Writes all nine NAD positions in order: party qualifier, C082 identification, an empty C058, the
 * C080 name, the C059 street, city, an empty 3229, postcode and country code. The composites share
 * one StringWriter that is emptied before each reuse. Simple values are escaped, and null is
 * written as an empty field. concatAndTruncate trims trailing empty fields. getPartyName returns
 * the stored composite itself, not a copy.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyIdentificationDetailsC082;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyNameC080;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.StreetC059;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** NAD Name and address (IFTDGN D98B): 3035+C082+C058+C080+C059+3164+3229+3251+3207. */
public class NameAndAddressNAD implements EDIWritable {
	private String partyQualifier;
	private PartyIdentificationDetailsC082 partyIdentificationDetails;
	private PartyNameC080 partyName;
	private StreetC059 street;
	private String cityName;
	private String postcodeIdentification;
	private String countryCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("NAD");
		// An unset qualifier still leaves its separator, so each later element keeps its index.
		nodeTokens.add(delimiters.getField() + (partyQualifier == null ? "" : delimiters.escape(partyQualifier)));
		nodeWriter.write(delimiters.getField());
		if (partyIdentificationDetails != null) {
			partyIdentificationDetails.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// This placeholder keeps the C080 name in the fourth position.
		nodeTokens.add(delimiters.getField()); // C058 name and address
		// This reset stops the C082 text from being repeated in the C080 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (partyName != null) {
			partyName.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The buffer now holds the C080 text and must be emptied before the street is written.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (street != null) {
			street.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		nodeTokens.add(delimiters.getField() + (cityName == null ? "" : delimiters.escape(cityName)));
		// This placeholder keeps the postcode in the eighth position and the country code in the
		// ninth.
		nodeTokens.add(delimiters.getField()); // 3229 country sub-entity identification
		nodeTokens.add(delimiters.getField() + (postcodeIdentification == null ? "" : delimiters.escape(postcodeIdentification)));
		nodeTokens.add(delimiters.getField() + (countryCoded == null ? "" : delimiters.escape(countryCoded)));
		// Example with + and ' and only qualifier Q and country XX set: NAD, +Q, seven lone +
		// tokens and +XX join to NAD+Q++++++++XX, and NAD+Q++++++++XX' is written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public NameAndAddressNAD setPartyQualifier(String partyQualifier) {
		this.partyQualifier = partyQualifier;
		return this;
	}

	public NameAndAddressNAD setPartyIdentificationDetails(PartyIdentificationDetailsC082 partyIdentificationDetails) {
		this.partyIdentificationDetails = partyIdentificationDetails;
		return this;
	}

	public PartyNameC080 getPartyName() {
		return partyName;
	}

	public NameAndAddressNAD setPartyName(PartyNameC080 partyName) {
		this.partyName = partyName;
		return this;
	}

	public NameAndAddressNAD setStreet(StreetC059 street) {
		this.street = street;
		return this;
	}

	public NameAndAddressNAD setCityName(String cityName) {
		this.cityName = cityName;
		return this;
	}

	public NameAndAddressNAD setPostcodeIdentification(String postcodeIdentification) {
		this.postcodeIdentification = postcodeIdentification;
		return this;
	}

	public NameAndAddressNAD setCountryCoded(String countryCoded) {
		this.countryCoded = countryCoded;
		return this;
	}
}
