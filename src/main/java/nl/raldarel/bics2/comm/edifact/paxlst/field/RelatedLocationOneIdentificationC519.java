/*
 * Writes the C519 composite that PlaceLocationIdentificationLOC places in its third field: a
 * related location code, two positions that are always empty, and a related location name. Each
 * string is escaped and null is written as empty. Example with ':' as component delimiter: code
 * "A" and name "B" give the tokens A, :, :, :B and the text A:::B. Code "A" alone is trimmed to A.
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

/** C519 Related location one identification (PAXLST D05A). */
public class RelatedLocationOneIdentificationC519 implements EDIWritable {
	private String firstRelatedLocationNameCode;
	private String firstRelatedLocationName;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(firstRelatedLocationNameCode == null ? "" : delimiters.escape(firstRelatedLocationNameCode));
		nodeTokens.add(delimiters.getComponent()); // 1131 code list identification code
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (firstRelatedLocationName == null ? "" : delimiters.escape(firstRelatedLocationName)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public RelatedLocationOneIdentificationC519 setFirstRelatedLocationNameCode(String firstRelatedLocationNameCode) {
		this.firstRelatedLocationNameCode = firstRelatedLocationNameCode;
		return this;
	}

	public RelatedLocationOneIdentificationC519 setFirstRelatedLocationName(String firstRelatedLocationName) {
		this.firstRelatedLocationName = firstRelatedLocationName;
		return this;
	}
}
