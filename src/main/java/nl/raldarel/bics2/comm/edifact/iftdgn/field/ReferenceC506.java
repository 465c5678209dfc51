/*
 * Writes a two-component composite: the escaped qualifier, then the escaped reference number
 * behind a component delimiter. Nulls leave empty slots, and a trailing empty one is truncated.
 * The enclosing segment writes the field delimiter before this text.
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

/** C506 Reference (IFTDGN D98B). */
public class ReferenceC506 implements EDIWritable {
	private String referenceQualifier;
	private String referenceNumber;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(referenceQualifier == null ? "" : delimiters.escape(referenceQualifier));
		// The number alone still lands in the second slot (":123"). The qualifier alone is written
		// without a trailing ':'.
		nodeTokens.add(delimiters.getComponent() + (referenceNumber == null ? "" : delimiters.escape(referenceNumber)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public ReferenceC506 setReferenceQualifier(String referenceQualifier) {
		this.referenceQualifier = referenceQualifier;
		return this;
	}

	public ReferenceC506 setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
		return this;
	}
}
