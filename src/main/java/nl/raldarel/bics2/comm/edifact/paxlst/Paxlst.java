/*
 * Writes a message body by calling write on each part in a fixed order: beginning segment,
 * reference segment, each date/time segment, then each group of the second kind, then each group
 * of the fourth kind. Each part writes its own segment terminators, so nothing is added between
 * them. Any null field or list is skipped without error, and list order is kept.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** PAXLST D05A message body (between UNH and UNT). */
public class Paxlst implements EDIWritable {
	private BeginningOfMessageBGM beginningOfMessage;
	private ReferenceRFF reference;
	private List<DateTimePeriodDTM> dateTimePeriod;
	private List<SegmentGroup2> segmentGroup2;
	private List<SegmentGroup4> segmentGroup4;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (beginningOfMessage != null) {
			beginningOfMessage.write(writer, delimiters);
		}
		if (reference != null) {
			reference.write(writer, delimiters);
		}
		// An empty list writes nothing, just like a null one. Segments are written in the list's
		// iteration order.
		if (dateTimePeriod != null) {
			for (DateTimePeriodDTM segment : dateTimePeriod) {
				segment.write(writer, delimiters);
			}
		}
		if (segmentGroup2 != null) {
			for (SegmentGroup2 group : segmentGroup2) {
				group.write(writer, delimiters);
			}
		}
		// These groups always come after all groups of the second kind, whatever order the setters
		// were called in.
		if (segmentGroup4 != null) {
			for (SegmentGroup4 group : segmentGroup4) {
				group.write(writer, delimiters);
			}
		}
	}

	public Paxlst setBeginningOfMessage(BeginningOfMessageBGM beginningOfMessage) {
		this.beginningOfMessage = beginningOfMessage;
		return this;
	}

	public Paxlst setReference(ReferenceRFF reference) {
		this.reference = reference;
		return this;
	}

	public Paxlst setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}

	public Paxlst setSegmentGroup2(List<SegmentGroup2> segmentGroup2) {
		this.segmentGroup2 = segmentGroup2;
		return this;
	}

	public Paxlst setSegmentGroup4(List<SegmentGroup4> segmentGroup4) {
		this.segmentGroup4 = segmentGroup4;
		return this;
	}
}
