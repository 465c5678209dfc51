/*
 * Writes one goods item group: the GID segment, its FTX segments, each nested SG11 group and then
 * the optional SG12 group. All formatting is delegated to the children's write methods, which get
 * the same writer and delimiters. Null members are skipped, so a group with nothing set writes no
 * output.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 10: GID-FTX-SG11-SG12. */
public class SegmentGroup10 implements EDIWritable {
	private GoodsItemDetailsGID goodsItemDetails;
	private List<FreeTextFTX> freeText;
	private List<SegmentGroup11> segmentGroup11;
	private SegmentGroup12 segmentGroup12;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (goodsItemDetails != null) {
			goodsItemDetails.write(writer, delimiters);
		}
		if (freeText != null) {
			for (FreeTextFTX segment : freeText) {
				segment.write(writer, delimiters);
			}
		}
		if (segmentGroup11 != null) {
			for (SegmentGroup11 group : segmentGroup11) {
				group.write(writer, delimiters);
			}
		}
		if (segmentGroup12 != null) {
			segmentGroup12.write(writer, delimiters);
		}
	}

	public GoodsItemDetailsGID getGoodsItemDetails() {
		return goodsItemDetails;
	}

	public SegmentGroup10 setGoodsItemDetails(GoodsItemDetailsGID goodsItemDetails) {
		this.goodsItemDetails = goodsItemDetails;
		return this;
	}

	/**
	 * The list is stored as passed, so later changes to it appear in the next write.
	 */
	public SegmentGroup10 setFreeText(List<FreeTextFTX> freeText) {
		this.freeText = freeText;
		return this;
	}

	/**
	 * Returns the live list, or null if it was never set; SG11 groups appended through it are
	 * written by the next write.
	 */
	public List<SegmentGroup11> getSegmentGroup11() {
		return segmentGroup11;
	}

	public SegmentGroup10 setSegmentGroup11(List<SegmentGroup11> segmentGroup11) {
		this.segmentGroup11 = segmentGroup11;
		return this;
	}

	public SegmentGroup10 setSegmentGroup12(SegmentGroup12 segmentGroup12) {
		this.segmentGroup12 = segmentGroup12;
		return this;
	}
}
