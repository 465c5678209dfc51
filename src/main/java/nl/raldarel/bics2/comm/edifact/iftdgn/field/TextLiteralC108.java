/*
 * Writes a composite of up to four free-text lines. Each line after the first is preceded by its
 * own component delimiter, and each set value is escaped. Null lines become empty slots.
 * EDIUtils.concatAndTruncate removes trailing empty slots but keeps empty ones between set values.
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

/** C108 Text literal (IFTDGN D98B). */
public class TextLiteralC108 implements EDIWritable {
	private String freeText1;
	private String freeText2;
	private String freeText3;
	private String freeText4;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(freeText1 == null ? "" : delimiters.escape(freeText1));
		nodeTokens.add(delimiters.getComponent() + (freeText2 == null ? "" : delimiters.escape(freeText2)));
		nodeTokens.add(delimiters.getComponent() + (freeText3 == null ? "" : delimiters.escape(freeText3)));
		nodeTokens.add(delimiters.getComponent() + (freeText4 == null ? "" : delimiters.escape(freeText4)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TextLiteralC108 setFreeText1(String freeText1) {
		this.freeText1 = freeText1;
		return this;
	}

	public TextLiteralC108 setFreeText2(String freeText2) {
		this.freeText2 = freeText2;
		return this;
	}

	public TextLiteralC108 setFreeText3(String freeText3) {
		this.freeText3 = freeText3;
		return this;
	}

	public TextLiteralC108 setFreeText4(String freeText4) {
		this.freeText4 = freeText4;
		return this;
	}
}
