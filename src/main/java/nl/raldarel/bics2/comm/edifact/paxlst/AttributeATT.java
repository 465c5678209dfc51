/*
 * Writes a whole ATT segment. It starts with the tag, adds the escaped function qualifier, leaves
 * an empty field for the attribute type, and renders the attribute detail composite into a
 * StringWriter so it becomes one field token. EDIUtils.concatAndTruncate joins the tokens and
 * drops trailing empty fields, then the segment terminator is written.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.AttributeDetailC956;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** ATT Attribute (PAXLST D05A): 9017+C955+C956. */
public class AttributeATT implements EDIWritable {
	private String attributeFunctionCodeQualifier;
	private AttributeDetailC956 attributeDetail;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("ATT");
		nodeTokens.add(delimiters.getField() + (attributeFunctionCodeQualifier == null ? "" : delimiters.escape(attributeFunctionCodeQualifier)));
		// The empty field keeps the detail composite in the third position.
		nodeTokens.add(delimiters.getField()); // C955 attribute type
		// The field delimiter goes into the buffer before the composite because the composite
		// writes no leading delimiter itself. With '+' as field delimiter, qualifier "2" and
		// detail "X" give "ATT+2++X". Qualifier alone gives "ATT+2", followed by the segment
		// terminator.
		nodeWriter.write(delimiters.getField());
		if (attributeDetail != null) {
			attributeDetail.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public AttributeATT setAttributeFunctionCodeQualifier(String attributeFunctionCodeQualifier) {
		this.attributeFunctionCodeQualifier = attributeFunctionCodeQualifier;
		return this;
	}

	public AttributeATT setAttributeDetail(AttributeDetailC956 attributeDetail) {
		this.attributeDetail = attributeDetail;
		return this;
	}
}
