/*
 * Renders the C507 composite with three components in a fixed order: qualifier, value and format
 * qualifier, separated by the component delimiter, for a DTM segment to place in one of its
 * fields.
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

/** C507 Date/time/period (IFTDGN D98B). */
public class DateTimePeriodC507 implements EDIWritable {
	private String dateTimePeriodQualifier;
	private String dateTimePeriod;
	private String dateTimePeriodFormatQualifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// Positions are kept by always adding the separator before the second and third values,
		// even when they are null; concatAndTruncate then drops the trailing empty ones. Qualifier
		// "1", value "2" and a null format give "1:2:", reduced to "1:2", while a null value with
		// format "3" keeps "1::3".
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(dateTimePeriodQualifier == null ? "" : delimiters.escape(dateTimePeriodQualifier));
		nodeTokens.add(delimiters.getComponent() + (dateTimePeriod == null ? "" : delimiters.escape(dateTimePeriod)));
		nodeTokens.add(delimiters.getComponent() + (dateTimePeriodFormatQualifier == null ? "" : delimiters.escape(dateTimePeriodFormatQualifier)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DateTimePeriodC507 setDateTimePeriodQualifier(String dateTimePeriodQualifier) {
		this.dateTimePeriodQualifier = dateTimePeriodQualifier;
		return this;
	}

	public DateTimePeriodC507 setDateTimePeriod(String dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}

	public DateTimePeriodC507 setDateTimePeriodFormatQualifier(String dateTimePeriodFormatQualifier) {
		this.dateTimePeriodFormatQualifier = dateTimePeriodFormatQualifier;
		return this;
	}
}
