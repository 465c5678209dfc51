/*
 * Writes the C002 composite: a code in position one, two positions always left empty, and a name
 * in position four, each string escaped and null written as empty. The empty middle positions keep
 * the name in the fourth position. Example with ':' as component delimiter: code "A" alone gives
 * A::: trimmed to A, while name "B" alone gives :::B.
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

/** C002 Document/message name (PAXLST D05A). */
public class DocumentMessageNameC002 implements EDIWritable {
	private String documentNameCode;
	private String documentName;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(documentNameCode == null ? "" : delimiters.escape(documentNameCode));
		nodeTokens.add(delimiters.getComponent()); // 1131 code list identification code
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (documentName == null ? "" : delimiters.escape(documentName)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DocumentMessageNameC002 setDocumentNameCode(String documentNameCode) {
		this.documentNameCode = documentNameCode;
		return this;
	}

	public DocumentMessageNameC002 setDocumentName(String documentName) {
		this.documentName = documentName;
		return this;
	}
}
