/*
 * Writes an IFTDGN message body by delegating to each held segment or segment group in a fixed
 * order: BGM, the FTX list, the group 1 list, the single group 2, then the lists of groups 3, 5
 * and 6. Each part writes straight to the caller's writer with the same delimiters, and no
 * envelope segments are produced here. Null parts are skipped, so a fresh instance writes nothing.
 * Setters keep the passed lists themselves, so later changes to a list show in the output.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B message body (between UNH and UNT), as used for ERINOT. */
public class Iftdgn implements EDIWritable {
	private BeginningOfMessageBGM beginningOfMessage;
	private List<FreeTextFTX> freeText;
	private List<SegmentGroup1> segmentGroup1;
	private SegmentGroup2 segmentGroup2;
	private List<SegmentGroup3> segmentGroup3;
	private List<SegmentGroup5> segmentGroup5;
	private List<SegmentGroup6> segmentGroup6;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (beginningOfMessage != null) {
			beginningOfMessage.write(writer, delimiters);
		}
		// A null list is skipped, and an empty list writes nothing either.
		if (freeText != null) {
			for (FreeTextFTX segment : freeText) {
				segment.write(writer, delimiters);
			}
		}
		if (segmentGroup1 != null) {
			for (SegmentGroup1 group : segmentGroup1) {
				group.write(writer, delimiters);
			}
		}
		if (segmentGroup2 != null) {
			segmentGroup2.write(writer, delimiters);
		}
		if (segmentGroup3 != null) {
			for (SegmentGroup3 group : segmentGroup3) {
				group.write(writer, delimiters);
			}
		}
		if (segmentGroup5 != null) {
			for (SegmentGroup5 group : segmentGroup5) {
				group.write(writer, delimiters);
			}
		}
		if (segmentGroup6 != null) {
			for (SegmentGroup6 group : segmentGroup6) {
				group.write(writer, delimiters);
			}
		}
	}

	public Iftdgn setBeginningOfMessage(BeginningOfMessageBGM beginningOfMessage) {
		this.beginningOfMessage = beginningOfMessage;
		return this;
	}

	public Iftdgn setFreeText(List<FreeTextFTX> freeText) {
		this.freeText = freeText;
		return this;
	}

	public Iftdgn setSegmentGroup1(List<SegmentGroup1> segmentGroup1) {
		this.segmentGroup1 = segmentGroup1;
		return this;
	}

	public Iftdgn setSegmentGroup2(SegmentGroup2 segmentGroup2) {
		this.segmentGroup2 = segmentGroup2;
		return this;
	}

	public Iftdgn setSegmentGroup3(List<SegmentGroup3> segmentGroup3) {
		this.segmentGroup3 = segmentGroup3;
		return this;
	}

	public Iftdgn setSegmentGroup5(List<SegmentGroup5> segmentGroup5) {
		this.segmentGroup5 = segmentGroup5;
		return this;
	}

	public Iftdgn setSegmentGroup6(List<SegmentGroup6> segmentGroup6) {
		this.segmentGroup6 = segmentGroup6;
		return this;
	}
}
