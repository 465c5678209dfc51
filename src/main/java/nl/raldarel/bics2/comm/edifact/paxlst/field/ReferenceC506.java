/*
 * Writes the C506 composite as a qualifier followed by an identifier, both escaped and null
 * written as empty. Example with ':' as component delimiter: "A" and "B" give A:B, a null
 * qualifier with "B" gives :B, and both null give an empty string. ReferenceRFF then trims that
 * empty string from the end of its segment.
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

/** C506 Reference (PAXLST D05A). */
public class ReferenceC506 implements EDIWritable {
	private String referenceCodeQualifier;
	private String referenceIdentifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(referenceCodeQualifier == null ? "" : delimiters.escape(referenceCodeQualifier));
		nodeTokens.add(delimiters.getComponent() + (referenceIdentifier == null ? "" : delimiters.escape(referenceIdentifier)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public ReferenceC506 setReferenceCodeQualifier(String referenceCodeQualifier) {
		this.referenceCodeQualifier = referenceCodeQualifier;
		return this;
	}

	public ReferenceC506 setReferenceIdentifier(String referenceIdentifier) {
		this.referenceIdentifier = referenceIdentifier;
		return this;
	}
}
