/*
 * Writes one consignment group: CNI, HAN, the DTM and LOC lists, then each nested SG8 party group
 * and each SG10 goods item group. The group only sequences its children. Every segment formats
 * itself through its own write, using the caller's writer and delimiters. All members are optional
 * and null ones are skipped, so the output contains only what was set.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 6: CNI-HAN-DTM-LOC-SG7-SG8-SG10. */
public class SegmentGroup6 implements EDIWritable {
	private ConsignmentInformationCNI consignmentInformation;
	private HandlingInstructionsHAN handlingInstructions;
	private List<DateTimePeriodDTM> dateTimePeriod;
	private List<PlaceLocationIdentificationLOC> placeLocationIdentification;
	private List<SegmentGroup8> segmentGroup8;
	private List<SegmentGroup10> segmentGroup10;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (consignmentInformation != null) {
			consignmentInformation.write(writer, delimiters);
		}
		if (handlingInstructions != null) {
			handlingInstructions.write(writer, delimiters);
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
		if (segmentGroup8 != null) {
			for (SegmentGroup8 group : segmentGroup8) {
				group.write(writer, delimiters);
			}
		}
		if (segmentGroup10 != null) {
			for (SegmentGroup10 group : segmentGroup10) {
				group.write(writer, delimiters);
			}
		}
	}

	public SegmentGroup6 setConsignmentInformation(ConsignmentInformationCNI consignmentInformation) {
		this.consignmentInformation = consignmentInformation;
		return this;
	}

	public SegmentGroup6 setHandlingInstructions(HandlingInstructionsHAN handlingInstructions) {
		this.handlingInstructions = handlingInstructions;
		return this;
	}

	public SegmentGroup6 setDateTimePeriod(List<DateTimePeriodDTM> dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}

	public SegmentGroup6 setPlaceLocationIdentification(List<PlaceLocationIdentificationLOC> placeLocationIdentification) {
		this.placeLocationIdentification = placeLocationIdentification;
		return this;
	}

	/**
	 * Stored as given. There is no getter, so keep a reference to the list if groups need adding
	 * later.
	 */
	public SegmentGroup6 setSegmentGroup8(List<SegmentGroup8> segmentGroup8) {
		this.segmentGroup8 = segmentGroup8;
		return this;
	}

	/**
	 * Returns the live list of goods item groups, or null if none was set.
	 */
	public List<SegmentGroup10> getSegmentGroup10() {
		return segmentGroup10;
	}

	public SegmentGroup6 setSegmentGroup10(List<SegmentGroup10> segmentGroup10) {
		this.segmentGroup10 = segmentGroup10;
		return this;
	}
}
