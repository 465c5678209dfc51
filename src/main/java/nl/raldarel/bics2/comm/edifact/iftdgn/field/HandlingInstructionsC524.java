/*
 * Renders the C524 composite as a single escaped component holding the coded handling instruction,
 * or an empty string when it is null.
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

/** C524 Handling instructions (IFTDGN D98B). */
public class HandlingInstructionsC524 implements EDIWritable {
	private String handlingInstructionsCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// There is only one token, so concatAndTruncate has no separator to trim and the escaped
		// value passes through as is.
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(handlingInstructionsCoded == null ? "" : delimiters.escape(handlingInstructionsCoded));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public HandlingInstructionsC524 setHandlingInstructionsCoded(String handlingInstructionsCoded) {
		this.handlingInstructionsCoded = handlingInstructionsCoded;
		return this;
	}
}
