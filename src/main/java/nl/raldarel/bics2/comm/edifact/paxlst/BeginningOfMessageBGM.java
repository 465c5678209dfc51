/*
 * Writes a BGM segment from the tag, two composite fields and the escaped function code. Each
 * composite is rendered into one reused StringWriter behind a field delimiter, so it becomes a
 * single token. A null composite leaves only the delimiter. EDIUtils.concatAndTruncate joins the
 * tokens and removes trailing empty fields, and the segment terminator is always written last.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageIdentificationC106;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageNameC002;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** BGM Beginning of message (PAXLST D05A): C002+C106+1225+4343. */
public class BeginningOfMessageBGM implements EDIWritable {
	private DocumentMessageNameC002 documentMessageName;
	private DocumentMessageIdentificationC106 documentMessageIdentification;
	private String messageFunctionCode;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("BGM");
		nodeWriter.write(delimiters.getField());
		if (documentMessageName != null) {
			documentMessageName.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The buffer must be cleared before the second composite. Otherwise the second token would
		// repeat the first composite's text and write it twice.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (documentMessageIdentification != null) {
			documentMessageIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// With '+' as field delimiter, name "X", identification "Y" and code "9" give "BGM+X+Y+9".
		// If only the name is set, truncation leaves "BGM+X".
		nodeTokens.add(delimiters.getField() + (messageFunctionCode == null ? "" : delimiters.escape(messageFunctionCode)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public BeginningOfMessageBGM setDocumentMessageName(DocumentMessageNameC002 documentMessageName) {
		this.documentMessageName = documentMessageName;
		return this;
	}

	public BeginningOfMessageBGM setDocumentMessageIdentification(DocumentMessageIdentificationC106 documentMessageIdentification) {
		this.documentMessageIdentification = documentMessageIdentification;
		return this;
	}

	public BeginningOfMessageBGM setMessageFunctionCode(String messageFunctionCode) {
		this.messageFunctionCode = messageFunctionCode;
		return this;
	}
}
