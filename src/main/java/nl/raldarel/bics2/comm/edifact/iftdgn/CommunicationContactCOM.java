/*
 * Writes the COM segment as the tag followed by one field holding the C076 composite, which writes
 * itself after the field separator. When no composite is set, the lone separator is a trailing
 * empty field and is truncated away.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.CommunicationContactC076;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** COM Communication contact (IFTDGN D98B): C076. */
public class CommunicationContactCOM implements EDIWritable {
	private CommunicationContactC076 communicationContact;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("COM");
		nodeWriter.write(delimiters.getField());
		if (communicationContact != null) {
			communicationContact.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and no contact set: the tokens COM and + join to COM+, the trailing
		// + is truncated, and COM' is written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public CommunicationContactCOM setCommunicationContact(CommunicationContactC076 communicationContact) {
		this.communicationContact = communicationContact;
		return this;
	}
}
