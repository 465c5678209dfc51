/*
 * Writes the C956 composite as four components, of which only the last carries data. Example with
 * ':' as component delimiter: description "X" gives the tokens "", ":", ":", ":X" and the text
 * :::X. A null description leaves only empty positions, which are trimmed to an empty string.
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

/** C956 Attribute detail (PAXLST D05A). */
public class AttributeDetailC956 implements EDIWritable {
	private String attributeDescription;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		// This first position has no setter and always stays empty, so the description can only
		// ever land in the fourth position.
		nodeTokens.add(""); // 9019 attribute description code
		nodeTokens.add(delimiters.getComponent()); // 1131 code list identification code
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (attributeDescription == null ? "" : delimiters.escape(attributeDescription)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public AttributeDetailC956 setAttributeDescription(String attributeDescription) {
		this.attributeDescription = attributeDescription;
		return this;
	}
}
