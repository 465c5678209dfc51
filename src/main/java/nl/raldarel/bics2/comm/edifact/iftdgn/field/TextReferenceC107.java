/*
 * Writes a one-component composite holding the escaped free-text identification, or nothing when
 * it is null. The enclosing segment writes the field delimiter first, and the setter returns this
 * for chaining.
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

/** C107 Text reference (IFTDGN D98B). */
public class TextReferenceC107 implements EDIWritable {
	private String freeTextIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(freeTextIdentification == null ? "" : delimiters.escape(freeTextIdentification));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TextReferenceC107 setFreeTextIdentification(String freeTextIdentification) {
		this.freeTextIdentification = freeTextIdentification;
		return this;
	}
}
