/*
 * Writes the MEA segment: the escaped purpose qualifier, then the C502 measurement details and
 * C174 value range composites rendered into one reused StringWriter. 7383 is not written.
 * concatAndTruncate joins the tokens and trims trailing empty fields.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.MeasurementDetailsC502;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.ValueRangeC174;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** MEA Measurements (IFTDGN D98B): 6311+C502+C174+7383. */
public class MeasurementsMEA implements EDIWritable {
	private String measurementPurposeQualifier;
	private MeasurementDetailsC502 measurementDetails;
	private ValueRangeC174 valueRange;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("MEA");
		// A null qualifier becomes an empty field, so C502 stays second.
		nodeTokens.add(delimiters.getField() + (measurementPurposeQualifier == null ? "" : delimiters.escape(measurementPurposeQualifier)));
		nodeWriter.write(delimiters.getField());
		if (measurementDetails != null) {
			measurementDetails.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Without this reset the C502 text would be repeated in the C174 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (valueRange != null) {
			valueRange.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and only qualifier P1 set: MEA, +P1, + and + join to MEA+P1++,
		// which is truncated to MEA+P1'.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public MeasurementsMEA setMeasurementPurposeQualifier(String measurementPurposeQualifier) {
		this.measurementPurposeQualifier = measurementPurposeQualifier;
		return this;
	}

	public MeasurementsMEA setMeasurementDetails(MeasurementDetailsC502 measurementDetails) {
		this.measurementDetails = measurementDetails;
		return this;
	}

	public MeasurementsMEA setValueRange(ValueRangeC174 valueRange) {
		this.valueRange = valueRange;
		return this;
	}
}
