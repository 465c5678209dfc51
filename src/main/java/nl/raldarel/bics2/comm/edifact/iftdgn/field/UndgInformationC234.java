/*
 * Writes a one-component composite with the escaped number, or nothing when it is null. The
 * chained setter only stores the value, and the caller writes the field delimiter first.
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

/** C234 UNDG information (IFTDGN D98B). */
public class UndgInformationC234 implements EDIWritable {
	private String UNDGNumber;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(UNDGNumber == null ? "" : delimiters.escape(UNDGNumber));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public UndgInformationC234 setUNDGNumber(String UNDGNumber) {
		this.UNDGNumber = UNDGNumber;
		return this;
	}
}
