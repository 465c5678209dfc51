/*
 * Writes the HAN segment as the tag plus the C524 composite, rendered after the field separator.
 * C218 is not written, and an unset C524 leaves only HAN and the terminator.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.HandlingInstructionsC524;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** HAN Handling instructions (IFTDGN D98B): C524+C218. */
public class HandlingInstructionsHAN implements EDIWritable {
	private HandlingInstructionsC524 handlingInstructions;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("HAN");
		nodeWriter.write(delimiters.getField());
		if (handlingInstructions != null) {
			handlingInstructions.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and nothing set: the tokens HAN and + give HAN+, which is truncated
		// to HAN'.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public HandlingInstructionsHAN setHandlingInstructions(HandlingInstructionsC524 handlingInstructions) {
		this.handlingInstructions = handlingInstructions;
		return this;
	}
}
