/*
 * Renders the C002 composite as one component holding the escaped coded name, or an empty string
 * when it is null.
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

/** C002 Document/message name (IFTDGN D98B). */
public class DocumentMessageNameC002 implements EDIWritable {
	private String documentMessageNameCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// Escaping applies even to a single value, since a delimiter character inside the code
		// would otherwise be read as a separator.
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(documentMessageNameCoded == null ? "" : delimiters.escape(documentMessageNameCoded));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DocumentMessageNameC002 setDocumentMessageNameCoded(String documentMessageNameCoded) {
		this.documentMessageNameCoded = documentMessageNameCoded;
		return this;
	}
}
