/*
 * Writes one dangerous goods group: the DGS segment, then its FTX and MEA segments, then each
 * nested SG13 group, all to the caller's writer. Each member is optional. The fixed order of the
 * statements in write sets the segment order in the output, whatever order the setters ran in.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 12: DGS-FTX-MEA-SG13. */
public class SegmentGroup12 implements EDIWritable {
	private DangerousGoodsDGS dangerousGoods;
	private List<FreeTextFTX> freeText;
	private List<MeasurementsMEA> measurements;
	private List<SegmentGroup13> segmentGroup13;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (dangerousGoods != null) {
			dangerousGoods.write(writer, delimiters);
		}
		if (freeText != null) {
			for (FreeTextFTX segment : freeText) {
				segment.write(writer, delimiters);
			}
		}
		if (measurements != null) {
			for (MeasurementsMEA segment : measurements) {
				segment.write(writer, delimiters);
			}
		}
		if (segmentGroup13 != null) {
			for (SegmentGroup13 group : segmentGroup13) {
				group.write(writer, delimiters);
			}
		}
	}

	public DangerousGoodsDGS getDangerousGoods() {
		return dangerousGoods;
	}

	public SegmentGroup12 setDangerousGoods(DangerousGoodsDGS dangerousGoods) {
		this.dangerousGoods = dangerousGoods;
		return this;
	}

	public SegmentGroup12 setFreeText(List<FreeTextFTX> freeText) {
		this.freeText = freeText;
		return this;
	}

	public SegmentGroup12 setMeasurements(List<MeasurementsMEA> measurements) {
		this.measurements = measurements;
		return this;
	}

	/**
	 * Returns the live list or null. Nothing here creates the list, so setSegmentGroup13 must run
	 * before groups can be added through this getter.
	 */
	public List<SegmentGroup13> getSegmentGroup13() {
		return segmentGroup13;
	}

	public SegmentGroup12 setSegmentGroup13(List<SegmentGroup13> segmentGroup13) {
		this.segmentGroup13 = segmentGroup13;
		return this;
	}
}
