/*
 * Writes the C106 composite from one escaped identifier and nothing else. A null identifier yields
 * an empty string, and a set one such as "X" is written as X with no component delimiter around
 * it.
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

/** C106 Document/message identification (PAXLST D05A). */
public class DocumentMessageIdentificationC106 implements EDIWritable {
	private String documentIdentifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(documentIdentifier == null ? "" : delimiters.escape(documentIdentifier));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DocumentMessageIdentificationC106 setDocumentIdentifier(String documentIdentifier) {
		this.documentIdentifier = documentIdentifier;
		return this;
	}
}
