/*
 * Writes one RFF segment made of the tag and a single composite reference, followed by the segment
 * terminator. With no reference set, only the tag and terminator remain, because the trailing
 * empty position is trimmed.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.ReferenceC506;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** RFF Reference (PAXLST D05A): C506. */
public class ReferenceRFF implements EDIWritable {
	private ReferenceC506 reference;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("RFF");
		// The field delimiter goes in before the composite so that the two form one token;
		// trimming removes the delimiter again when the composite writes nothing.
		nodeWriter.write(delimiters.getField());
		if (reference != null) {
			reference.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public ReferenceRFF setReference(ReferenceC506 reference) {
		this.reference = reference;
		return this;
	}
}
