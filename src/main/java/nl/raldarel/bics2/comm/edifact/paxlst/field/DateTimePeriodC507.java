/*
 * Writes the C507 composite from three escaped strings in component positions one to three, with
 * each null written as empty. Trailing empty positions are trimmed. An empty position before a set
 * one is kept, so later values stay in their place.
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

/** C507 Date/time/period (PAXLST D05A). */
public class DateTimePeriodC507 implements EDIWritable {
	private String dateOrTimeOrPeriodFunctionCodeQualifier;
	private String dateOrTimeOrPeriodText;
	private String dateOrTimeOrPeriodFormatCode;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(dateOrTimeOrPeriodFunctionCodeQualifier == null ? "" : delimiters.escape(dateOrTimeOrPeriodFunctionCodeQualifier));
		nodeTokens.add(delimiters.getComponent() + (dateOrTimeOrPeriodText == null ? "" : delimiters.escape(dateOrTimeOrPeriodText)));
		nodeTokens.add(delimiters.getComponent() + (dateOrTimeOrPeriodFormatCode == null ? "" : delimiters.escape(dateOrTimeOrPeriodFormatCode)));
		// Example with ':' as component delimiter: qualifier "A", text null and format "C" give
		// the tokens A, :, :C and the text A::C. With the format also null, the result is just A.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DateTimePeriodC507 setDateOrTimeOrPeriodFunctionCodeQualifier(String dateOrTimeOrPeriodFunctionCodeQualifier) {
		this.dateOrTimeOrPeriodFunctionCodeQualifier = dateOrTimeOrPeriodFunctionCodeQualifier;
		return this;
	}

	public DateTimePeriodC507 setDateOrTimeOrPeriodText(String dateOrTimeOrPeriodText) {
		this.dateOrTimeOrPeriodText = dateOrTimeOrPeriodText;
		return this;
	}

	public DateTimePeriodC507 setDateOrTimeOrPeriodFormatCode(String dateOrTimeOrPeriodFormatCode) {
		this.dateOrTimeOrPeriodFormatCode = dateOrTimeOrPeriodFormatCode;
		return this;
	}
}
