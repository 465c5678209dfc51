/*
 * Writes segment group 1 as the RFF segment followed by each DTM segment in list order, skipping
 * whatever is null.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 1: RFF-DTM. */
public class SegmentGroup1 implements EDIWritable {
	private ReferenceRFF reference;
	private List<DateTimePeriodDTM> dateTimePeriod;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (reference != null) {
			reference.write(writer, delimiters);
		}
		if (dateTimePeriod != null) {
			for (DateTimePeriodDTM segment : dateTimePeriod) {
				segment.write(writer, delimiters);
			}
		}
	}

	public SegmentGroup1 setReference(ReferenceRFF reference) {
		this.reference = reference;
		return this;
	}

	public SegmentGroup1 setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}
}
