/*
 * Writes a single-component composite holding the escaped party identification, or nothing when it
 * is null. The caller writes the field delimiter first. The chained setter stores the value that
 * write reads later, and concatAndTruncate receives a one-element list.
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

/** C082 Party identification details (IFTDGN D98B). */
public class PartyIdentificationDetailsC082 implements EDIWritable {
	private String partyIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(partyIdentification == null ? "" : delimiters.escape(partyIdentification));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public PartyIdentificationDetailsC082 setPartyIdentification(String partyIdentification) {
		this.partyIdentification = partyIdentification;
		return this;
	}
}
