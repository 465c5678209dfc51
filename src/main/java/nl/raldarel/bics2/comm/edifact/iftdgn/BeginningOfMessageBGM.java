/*
 * Serialises the BGM segment. write collects one token per element position: the tag first, then
 * each element prefixed by the field separator. The two composites write themselves into a scratch
 * StringWriter, and the two simple codes are escaped. EDIUtils.concatAndTruncate then joins the
 * tokens and drops trailing empty fields before the segment terminator is appended. Setters return
 * this so calls can be chained.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.DocumentMessageIdentificationC106;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.DocumentMessageNameC002;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** BGM Beginning of message (IFTDGN D98B): C002+C106+1225+4343. */
public class BeginningOfMessageBGM implements EDIWritable {
	private DocumentMessageNameC002 documentMessageName;
	private DocumentMessageIdentificationC106 documentMessageIdentification;
	private String messageFunctionCoded;
	private String responseTypeCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// One StringWriter serves both composites, so its buffer must be emptied between them.
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("BGM");
		// The separator is written even when C002 is unset, so C106 and the later codes keep their
		// positions.
		nodeWriter.write(delimiters.getField());
		if (documentMessageName != null) {
			documentMessageName.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Without this reset the C002 text would be repeated at the start of the C106 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (documentMessageIdentification != null) {
			documentMessageIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		nodeTokens.add(delimiters.getField() + (messageFunctionCoded == null ? "" : delimiters.escape(messageFunctionCoded)));
		nodeTokens.add(delimiters.getField() + (responseTypeCoded == null ? "" : delimiters.escape(responseTypeCoded)));
		// Example with + and ' as delimiters and only message function 9 set: the tokens BGM, +,
		// +, +9 and + join to BGM+++9+, the trailing + is dropped, and BGM+++9' is written.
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

	public BeginningOfMessageBGM setMessageFunctionCoded(String messageFunctionCoded) {
		this.messageFunctionCoded = messageFunctionCoded;
		return this;
	}

	public BeginningOfMessageBGM setResponseTypeCoded(String responseTypeCoded) {
		this.responseTypeCoded = responseTypeCoded;
		return this;
	}
}
