/*
 * Writes a composite of two name lines joined by a component delimiter, escaping each set value. A
 * null line becomes an empty slot, and a trailing empty slot is stripped by
 * EDIUtils.concatAndTruncate.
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

/** C080 Party name (IFTDGN D98B). */
public class PartyNameC080 implements EDIWritable {
	private String partyName1;
	private String partyName2;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(partyName1 == null ? "" : delimiters.escape(partyName1));
		// The second line carries its own leading delimiter. Name2 alone gives ":B", and name1
		// alone gives "A".
		nodeTokens.add(delimiters.getComponent() + (partyName2 == null ? "" : delimiters.escape(partyName2)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public PartyNameC080 setPartyName1(String partyName1) {
		this.partyName1 = partyName1;
		return this;
	}

	public PartyNameC080 setPartyName2(String partyName2) {
		this.partyName2 = partyName2;
		return this;
	}
}
