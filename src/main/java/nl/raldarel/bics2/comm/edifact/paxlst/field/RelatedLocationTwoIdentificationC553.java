/*
 * Writes the C553 composite that PlaceLocationIdentificationLOC places in its fourth field, with
 * the same layout as C519: a code, two positions that are always empty, and a name. Each string is
 * escaped and null is written as empty. Example with ':' as component delimiter: code null and
 * name "B" give :::B, because the leading empty positions are kept. Both values null give an empty
 * string.
 */
package nl.raldarel.bics2.comm.edifact.paxlst.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C553 Related location two identification (PAXLST D05A). */
public class RelatedLocationTwoIdentificationC553 implements EDIWritable {
	private String secondRelatedLocationNameCode;
	private String secondRelatedLocationName;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(secondRelatedLocationNameCode == null ? "" : delimiters.escape(secondRelatedLocationNameCode));
		nodeTokens.add(delimiters.getComponent()); // 1131 code list identification code
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (secondRelatedLocationName == null ? "" : delimiters.escape(secondRelatedLocationName)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public RelatedLocationTwoIdentificationC553 setSecondRelatedLocationNameCode(String secondRelatedLocationNameCode) {
		this.secondRelatedLocationNameCode = secondRelatedLocationNameCode;
		return this;
	}

	public RelatedLocationTwoIdentificationC553 setSecondRelatedLocationName(String secondRelatedLocationName) {
		this.secondRelatedLocationName = secondRelatedLocationName;
		return this;
	}
}
