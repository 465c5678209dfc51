/*
 * Writes a one-component composite with the escaped street line, or an empty string when it is
 * null. The caller writes the field delimiter before it. The chained setter only stores the value
 * that write reads later.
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

/** C059 Street (IFTDGN D98B). */
public class StreetC059 implements EDIWritable {
	private String streetAndNumberPOBox1;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(streetAndNumberPOBox1 == null ? "" : delimiters.escape(streetAndNumberPOBox1));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public StreetC059 setStreetAndNumberPOBox1(String streetAndNumberPOBox1) {
		this.streetAndNumberPOBox1 = streetAndNumberPOBox1;
		return this;
	}
}
