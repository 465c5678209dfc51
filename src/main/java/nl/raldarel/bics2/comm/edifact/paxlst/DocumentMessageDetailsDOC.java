/*
 * Writes a DOC segment with two composite fields. Each is rendered behind a field delimiter into
 * one StringWriter, and the buffer is cleared between them. Null composites leave empty fields,
 * and trailing empty fields are removed by EDIUtils.concatAndTruncate before the segment
 * terminator is written.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageDetailsC503;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageNameC002;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** DOC Document/message details (PAXLST D05A): C002+C503+3153+1220+1218. */
public class DocumentMessageDetailsDOC implements EDIWritable {
	private DocumentMessageNameC002 documentMessageName;
	private DocumentMessageDetailsC503 documentMessageDetails;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("DOC");
		nodeWriter.write(delimiters.getField());
		if (documentMessageName != null) {
			documentMessageName.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The reset keeps the first composite's text out of the second token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (documentMessageDetails != null) {
			documentMessageDetails.write(nodeWriter, delimiters);
		}
		// With '+' as field delimiter, details "Y" without a name give "DOC++Y". A name "X" alone
		// gives "DOC+X".
		nodeTokens.add(nodeWriter.toString());
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public DocumentMessageDetailsDOC setDocumentMessageName(DocumentMessageNameC002 documentMessageName) {
		this.documentMessageName = documentMessageName;
		return this;
	}

	public DocumentMessageDetailsDOC setDocumentMessageDetails(DocumentMessageDetailsC503 documentMessageDetails) {
		this.documentMessageDetails = documentMessageDetails;
		return this;
	}
}
