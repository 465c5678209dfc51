/*
 * Renders the C076 composite as the communication number and the channel qualifier joined by the
 * component delimiter. It writes no tag or terminator, because it is embedded in a field of the
 * enclosing segment.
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

/** C076 Communication contact (IFTDGN D98B). */
public class CommunicationContactC076 implements EDIWritable {
	private String communicationNumber;
	private String communicationChannelQualifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// Each value is escaped so that embedded delimiters cannot split it, and a null value
		// becomes an empty component. With ':' as the separator, "123" and "AB" give "123:AB",
		// while a null qualifier gives "123:", which is trimmed to "123".
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(communicationNumber == null ? "" : delimiters.escape(communicationNumber));
		nodeTokens.add(delimiters.getComponent() + (communicationChannelQualifier == null ? "" : delimiters.escape(communicationChannelQualifier)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public CommunicationContactC076 setCommunicationNumber(String communicationNumber) {
		this.communicationNumber = communicationNumber;
		return this;
	}

	public CommunicationContactC076 setCommunicationChannelQualifier(String communicationChannelQualifier) {
		this.communicationChannelQualifier = communicationChannelQualifier;
		return this;
	}
}
