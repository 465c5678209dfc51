/*
 * Writes an SGP segment followed by its MEA segments, skipping a null SGP or a null measurement
 * list.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 11: SGP-MEA. */
public class SegmentGroup11 implements EDIWritable {
	private SplitGoodsPlacementSGP splitGoodsPlacement;
	private List<MeasurementsMEA> measurements;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (splitGoodsPlacement != null) {
			splitGoodsPlacement.write(writer, delimiters);
		}
		if (measurements != null) {
			for (MeasurementsMEA segment : measurements) {
				segment.write(writer, delimiters);
			}
		}
	}

	public SegmentGroup11 setSplitGoodsPlacement(SplitGoodsPlacementSGP splitGoodsPlacement) {
		this.splitGoodsPlacement = splitGoodsPlacement;
		return this;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits made through it change what write
	 * emits.
	 */
	public List<MeasurementsMEA> getMeasurements() {
		return measurements;
	}

	public SegmentGroup11 setMeasurements(List<MeasurementsMEA> measurements) {
		this.measurements = measurements;
		return this;
	}
}
