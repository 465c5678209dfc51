/*
 * Renders the C106 composite as a single component, the escaped document or message number, with
 * no delimiters of its own.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C106 Document/message identification (IFTDGN D98B). */
public class DocumentMessageIdentificationC106 implements EDIWritable {
	private String documentMessageNumber;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// With one token there is nothing to separate. A null number writes an empty string, which
		// leaves the enclosing field empty.
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(documentMessageNumber == null ? "" : delimiters.escape(documentMessageNumber));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DocumentMessageIdentificationC106 setDocumentMessageNumber(String documentMessageNumber) {
		this.documentMessageNumber = documentMessageNumber;
		return this;
	}
}
