/*
 * Writes the CNI segment with only its first element, the escaped consolidation item number; C503
 * and 1312 are never written. An unset number yields CNI followed directly by the terminator,
 * because the trailing empty field is truncated.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** CNI Consignment information (IFTDGN D98B): 1490+C503+1312. */
public class ConsignmentInformationCNI implements EDIWritable {
	private String consolidationItemNumber;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("CNI");
		// A null number becomes an empty field, not the text null.
		nodeTokens.add(delimiters.getField() + (consolidationItemNumber == null ? "" : delimiters.escape(consolidationItemNumber)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public ConsignmentInformationCNI setConsolidationItemNumber(String consolidationItemNumber) {
		this.consolidationItemNumber = consolidationItemNumber;
		return this;
	}
}
