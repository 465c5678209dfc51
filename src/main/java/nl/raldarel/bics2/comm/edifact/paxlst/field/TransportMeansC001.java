/*
 * Writes the C001 composite as one escaped description code, or an empty string when the code is
 * null. With a single token the join adds and removes nothing, so code "X" is written as X.
 */
package nl.raldarel.bics2.comm.edifact.paxlst.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C001 Transport means (PAXLST D05A). */
public class TransportMeansC001 implements EDIWritable {
	private String transportMeansDescriptionCode;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(transportMeansDescriptionCode == null ? "" : delimiters.escape(transportMeansDescriptionCode));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TransportMeansC001 setTransportMeansDescriptionCode(String transportMeansDescriptionCode) {
		this.transportMeansDescriptionCode = transportMeansDescriptionCode;
		return this;
	}
}
