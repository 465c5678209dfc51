/*
 * Writes the C503 composite as a single escaped identifier, or an empty string when the identifier
 * is null. With only one token the join adds no delimiter, so identifier "X" is written as exactly
 * X.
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

/** C503 Document/message details (PAXLST D05A). */
public class DocumentMessageDetailsC503 implements EDIWritable {
	private String documentIdentifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(documentIdentifier == null ? "" : delimiters.escape(documentIdentifier));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DocumentMessageDetailsC503 setDocumentIdentifier(String documentIdentifier) {
		this.documentIdentifier = documentIdentifier;
		return this;
	}
}
