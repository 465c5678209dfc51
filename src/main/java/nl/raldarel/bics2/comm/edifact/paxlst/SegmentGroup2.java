/*
 * Writes a group of segments in a fixed order: the transport segment, then the date segment, then
 * each group-3 entry. Null members are skipped, so an empty instance writes nothing. Setters
 * return this for chaining.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** PAXLST D05A segment group 2: TDT-DTM-SG3 (transport and arrival). */
public class SegmentGroup2 implements EDIWritable {
	private TransportInformationTDT transportInformation;
	private DateTimePeriodDTM dateTimePeriod;
	private List<SegmentGroup3> segmentGroup3;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (transportInformation != null) {
			transportInformation.write(writer, delimiters);
		}
		if (dateTimePeriod != null) {
			dateTimePeriod.write(writer, delimiters);
		}
		// Entries are written in list order, and each one must be non-null because it is called
		// directly.
		if (segmentGroup3 != null) {
			for (SegmentGroup3 group : segmentGroup3) {
				group.write(writer, delimiters);
			}
		}
	}

	/**
	 * Returns the stored segment itself, so changes made through it show up in the next write.
	 */
	public TransportInformationTDT getTransportInformation() {
		return transportInformation;
	}

	public SegmentGroup2 setTransportInformation(TransportInformationTDT transportInformation) {
		this.transportInformation = transportInformation;
		return this;
	}

	public SegmentGroup2 setDateTimePeriod(DateTimePeriodDTM dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}

	public SegmentGroup2 setSegmentGroup3(List<SegmentGroup3> segmentGroup3) {
		this.segmentGroup3 = segmentGroup3;
		return this;
	}
}
