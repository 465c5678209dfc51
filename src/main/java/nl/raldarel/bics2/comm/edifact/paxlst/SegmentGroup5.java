/*
 * Writes a document segment followed by each of its date segments in list order, skipping whatever
 * is null, so an empty instance writes nothing. The date list is kept as passed, so it must hold
 * no null elements by the time write runs.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** PAXLST D05A segment group 5: DOC-DTM (travel document). */
public class SegmentGroup5 implements EDIWritable {
	private DocumentMessageDetailsDOC documentMessageDetails;
	private List<DateTimePeriodDTM> dateTimePeriod;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (documentMessageDetails != null) {
			documentMessageDetails.write(writer, delimiters);
		}
		if (dateTimePeriod != null) {
			for (DateTimePeriodDTM segment : dateTimePeriod) {
				segment.write(writer, delimiters);
			}
		}
	}

	/**
	 * Returns this so that the group can be built in one chained expression.
	 */
	public SegmentGroup5 setDocumentMessageDetails(DocumentMessageDetailsDOC documentMessageDetails) {
		this.documentMessageDetails = documentMessageDetails;
		return this;
	}

	public SegmentGroup5 setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}
}
