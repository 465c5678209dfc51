/*
 * Writes one composite element as four component tokens joined by EDIUtils.concatAndTruncate: the
 * escaped property code, two empty placeholder slots, then the escaped attribute. A null field is
 * written as an empty slot rather than the text "null". The caller supplies the field delimiter in
 * front, and the chained setters only store values until write reads them.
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

/** C502 Measurement details (IFTDGN D98B). */
public class MeasurementDetailsC502 implements EDIWritable {
	private String propertyMeasuredCoded;
	private String measurementAttribute;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(propertyMeasuredCoded == null ? "" : delimiters.escape(propertyMeasuredCoded));
		nodeTokens.add(delimiters.getComponent()); // 6321 measurement significance, coded
		nodeTokens.add(delimiters.getComponent()); // 6155 measurement attribute identification
		// With only the property code set, the tokens are the value, ':', ':' and ':'. Truncation
		// removes the three trailing delimiters and leaves just the code.
		nodeTokens.add(delimiters.getComponent() + (measurementAttribute == null ? "" : delimiters.escape(measurementAttribute)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public MeasurementDetailsC502 setPropertyMeasuredCoded(String propertyMeasuredCoded) {
		this.propertyMeasuredCoded = propertyMeasuredCoded;
		return this;
	}

	public MeasurementDetailsC502 setMeasurementAttribute(String measurementAttribute) {
		this.measurementAttribute = measurementAttribute;
		return this;
	}
}
