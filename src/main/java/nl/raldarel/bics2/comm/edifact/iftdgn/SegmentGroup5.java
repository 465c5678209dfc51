/*
 * Writes an equipment group: the EQD segment followed by its MEA segments in list order, skipping
 * null members.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 5: EQD-MEA. */
public class SegmentGroup5 implements EDIWritable {
	private EquipmentDetailsEQD equipmentDetails;
	private List<MeasurementsMEA> measurements;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (equipmentDetails != null) {
			equipmentDetails.write(writer, delimiters);
		}
		if (measurements != null) {
			for (MeasurementsMEA segment : measurements) {
				segment.write(writer, delimiters);
			}
		}
	}

	public SegmentGroup5 setEquipmentDetails(EquipmentDetailsEQD equipmentDetails) {
		this.equipmentDetails = equipmentDetails;
		return this;
	}

	/**
	 * Returns the live list, or null before setMeasurements is called.
	 */
	public List<MeasurementsMEA> getMeasurements() {
		return measurements;
	}

	public SegmentGroup5 setMeasurements(List<MeasurementsMEA> measurements) {
		this.measurements = measurements;
		return this;
	}
}
