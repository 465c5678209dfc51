/*
 * Writes the FTX segment: the subject qualifier, an always-empty 4453 position, the C107 reference
 * and C108 literal composites, then the language code in the fifth position. 4447 is not written.
 * Composites are written into one StringWriter that is reset between them, simple values are
 * escaped, and concatAndTruncate trims trailing empty fields.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.TextLiteralC108;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TextReferenceC107;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** FTX Free text (IFTDGN D98B): 4451+4453+C107+C108+3453+4447. */
public class FreeTextFTX implements EDIWritable {
	private String textSubjectQualifier;
	private TextReferenceC107 textReference;
	private TextLiteralC108 textLiteral;
	private String languageCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("FTX");
		nodeTokens.add(delimiters.getField() + (textSubjectQualifier == null ? "" : delimiters.escape(textSubjectQualifier)));
		// This placeholder keeps C107 in the third position.
		nodeTokens.add(delimiters.getField()); // 4453 text function, coded
		nodeWriter.write(delimiters.getField());
		if (textReference != null) {
			textReference.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Without this reset the C107 text would be repeated in front of the C108 literal.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (textLiteral != null) {
			textLiteral.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The language code takes the fifth position, 3453.
		nodeTokens.add(delimiters.getField() + (languageCoded == null ? "" : delimiters.escape(languageCoded)));
		// Example with + and ' and only subject QQ and language L1 set: FTX, +QQ, +, +, + and +L1
		// join to FTX+QQ++++L1, and FTX+QQ++++L1' is written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public FreeTextFTX setTextSubjectQualifier(String textSubjectQualifier) {
		this.textSubjectQualifier = textSubjectQualifier;
		return this;
	}

	public FreeTextFTX setTextReference(TextReferenceC107 textReference) {
		this.textReference = textReference;
		return this;
	}

	public FreeTextFTX setTextLiteral(TextLiteralC108 textLiteral) {
		this.textLiteral = textLiteral;
		return this;
	}

	public FreeTextFTX setLanguageCoded(String languageCoded) {
		this.languageCoded = languageCoded;
		return this;
	}
}
