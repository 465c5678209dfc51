/*
 * Writes the C058 composite from three escaped description strings in consecutive component
 * positions, with each null written as empty. Trailing empty positions are trimmed, but inner ones
 * stay, so a value keeps its position even when an earlier one is missing.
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

/** C058 Name and address (PAXLST D05A). */
public class NameAndAddressC058 implements EDIWritable {
	private String nameAndAddressDescription1;
	private String nameAndAddressDescription2;
	private String nameAndAddressDescription3;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(nameAndAddressDescription1 == null ? "" : delimiters.escape(nameAndAddressDescription1));
		nodeTokens.add(delimiters.getComponent() + (nameAndAddressDescription2 == null ? "" : delimiters.escape(nameAndAddressDescription2)));
		nodeTokens.add(delimiters.getComponent() + (nameAndAddressDescription3 == null ? "" : delimiters.escape(nameAndAddressDescription3)));
		// Example with ':' as component delimiter: descriptions "A", null, "C" give the tokens A,
		// :, :C and the text A::C, while "A", "B", null give A:B.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public NameAndAddressC058 setNameAndAddressDescription1(String nameAndAddressDescription1) {
		this.nameAndAddressDescription1 = nameAndAddressDescription1;
		return this;
	}

	public NameAndAddressC058 setNameAndAddressDescription2(String nameAndAddressDescription2) {
		this.nameAndAddressDescription2 = nameAndAddressDescription2;
		return this;
	}

	public NameAndAddressC058 setNameAndAddressDescription3(String nameAndAddressDescription3) {
		this.nameAndAddressDescription3 = nameAndAddressDescription3;
		return this;
	}
}
