/*
 * Writes one transport group: the TDT segment, then every RFF, every LOC and every DTM segment,
 * with each list written in its own order. The body of write is the only place the segment order
 * is fixed, so reordering its blocks changes the emitted message. Every member is optional, and a
 * null one is skipped.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 2: TDT-RFF-LOC-DTM. */
public class SegmentGroup2 implements EDIWritable {
	private DetailsOfTransportTDT detailsOfTransport;
	private List<ReferenceRFF> reference;
	private List<PlaceLocationIdentificationLOC> placeLocationIdentification;
	private List<DateTimePeriodDTM> dateTimePeriod;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (detailsOfTransport != null) {
			detailsOfTransport.write(writer, delimiters);
		}
		if (reference != null) {
			for (ReferenceRFF segment : reference) {
				segment.write(writer, delimiters);
			}
		}
		if (placeLocationIdentification != null) {
			for (PlaceLocationIdentificationLOC segment : placeLocationIdentification) {
				segment.write(writer, delimiters);
			}
		}
		if (dateTimePeriod != null) {
			for (DateTimePeriodDTM segment : dateTimePeriod) {
				segment.write(writer, delimiters);
			}
		}
	}

	public DetailsOfTransportTDT getDetailsOfTransport() {
		return detailsOfTransport;
	}

	public SegmentGroup2 setDetailsOfTransport(DetailsOfTransportTDT detailsOfTransport) {
		this.detailsOfTransport = detailsOfTransport;
		return this;
	}

	/**
	 * Stores the list reference without copying. There is no matching getter, so later edits go
	 * through the caller's own reference.
	 */
	public SegmentGroup2 setReference(List<ReferenceRFF> reference) {
		this.reference = reference;
		return this;
	}

	/**
	 * Returns the live list, or null if none was set.
	 */
	public List<PlaceLocationIdentificationLOC> getPlaceLocationIdentification() {
		return placeLocationIdentification;
	}

	public SegmentGroup2 setPlaceLocationIdentification(List<PlaceLocationIdentificationLOC> placeLocationIdentification) {
		this.placeLocationIdentification = placeLocationIdentification;
		return this;
	}

	public List<DateTimePeriodDTM> getDateTimePeriod() {
		return dateTimePeriod;
	}

	public SegmentGroup2 setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}
}
