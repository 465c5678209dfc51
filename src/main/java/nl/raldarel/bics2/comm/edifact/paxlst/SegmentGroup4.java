/*
 * Writes the segments of one group in a fixed order: the name-and-address segment, every
 * attribute, every date, every location, and finally each nested document group. Null members and
 * null lists are skipped. Lists are written in their own order and must hold no null elements.
 * Setters keep the list they are given without copying it, and getters return that same list, so
 * adding to it later changes what write emits.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** PAXLST D05A segment group 4: NAD-ATT-DTM-LOC-SG5 (one person). */
public class SegmentGroup4 implements EDIWritable {
	private NameAndAddressNAD nameAndAddress;
	private List<AttributeATT> attribute;
	private List<DateTimePeriodDTM> dateTimePeriod;
	private List<PlaceLocationIdentificationLOC> placeLocationIdentification;
	private List<SegmentGroup5> segmentGroup5;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// The order of these blocks sets the order of segments in the output; moving one changes
		// the message layout.
		if (nameAndAddress != null) {
			nameAndAddress.write(writer, delimiters);
		}
		if (attribute != null) {
			for (AttributeATT segment : attribute) {
				segment.write(writer, delimiters);
			}
		}
		if (dateTimePeriod != null) {
			for (DateTimePeriodDTM segment : dateTimePeriod) {
				segment.write(writer, delimiters);
			}
		}
		if (placeLocationIdentification != null) {
			for (PlaceLocationIdentificationLOC segment : placeLocationIdentification) {
				segment.write(writer, delimiters);
			}
		}
		if (segmentGroup5 != null) {
			for (SegmentGroup5 group : segmentGroup5) {
				group.write(writer, delimiters);
			}
		}
	}

	public NameAndAddressNAD getNameAndAddress() {
		return nameAndAddress;
	}

	public SegmentGroup4 setNameAndAddress(NameAndAddressNAD nameAndAddress) {
		this.nameAndAddress = nameAndAddress;
		return this;
	}

	public SegmentGroup4 setAttribute(List<AttributeATT> attribute) {
		this.attribute = attribute;
		return this;
	}

	public SegmentGroup4 setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}

	/**
	 * Returns the stored list itself, which is null if it was never set.
	 */
	public List<PlaceLocationIdentificationLOC> getPlaceLocationIdentification() {
		return placeLocationIdentification;
	}

	public SegmentGroup4 setPlaceLocationIdentification(List<PlaceLocationIdentificationLOC> placeLocationIdentification) {
		this.placeLocationIdentification = placeLocationIdentification;
		return this;
	}

	public List<SegmentGroup5> getSegmentGroup5() {
		return segmentGroup5;
	}

	public SegmentGroup4 setSegmentGroup5(List<SegmentGroup5> segmentGroup5) {
		this.segmentGroup5 = segmentGroup5;
		return this;
	}
}
