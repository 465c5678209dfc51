/*
 * Writes a two-component composite: the escaped unit qualifier, then the escaped measurement value
 * behind a component delimiter. Nulls leave empty slots, and a trailing empty slot is removed by
 * EDIUtils.concatAndTruncate.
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

/** C174 Value/range (IFTDGN D98B). */
public class ValueRangeC174 implements EDIWritable {
	private String measureUnitQualifier;
	private String measurementValue;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(measureUnitQualifier == null ? "" : delimiters.escape(measureUnitQualifier));
		// Value "12" alone gives ":12", keeping it in the second position. Qualifier "KGM" alone
		// gives "KGM".
		nodeTokens.add(delimiters.getComponent() + (measurementValue == null ? "" : delimiters.escape(measurementValue)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public ValueRangeC174 setMeasureUnitQualifier(String measureUnitQualifier) {
		this.measureUnitQualifier = measureUnitQualifier;
		return this;
	}

	public ValueRangeC174 setMeasurementValue(String measurementValue) {
		this.measurementValue = measurementValue;
		return this;
	}
}
