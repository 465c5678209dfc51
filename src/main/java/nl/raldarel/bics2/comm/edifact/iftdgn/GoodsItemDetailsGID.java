/*
 * Writes the GID segment with the goods item number and a single C213 composite. The first two
 * C213 occurrences are always empty, and the fourth and fifth are never written.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.NumberAndTypeOfPackages1C213;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** GID Goods item details (IFTDGN D98B): 1496+C213+C213+C213+C213+C213. */
public class GoodsItemDetailsGID implements EDIWritable {
	private String goodsItemNumber;
	private NumberAndTypeOfPackages1C213 numberAndTypeOfPackages3;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("GID");
		nodeTokens.add(delimiters.getField() + (goodsItemNumber == null ? "" : delimiters.escape(goodsItemNumber)));
		// These two placeholders put the composite held in numberAndTypeOfPackages3 into the third
		// C213 position.
		nodeTokens.add(delimiters.getField()); // C213 number and type of packages 1
		nodeTokens.add(delimiters.getField()); // C213 number and type of packages 2
		nodeWriter.write(delimiters.getField());
		if (numberAndTypeOfPackages3 != null) {
			numberAndTypeOfPackages3.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and only item number 1 set: GID, +1, +, + and + join to GID+1+++,
		// which is truncated to GID+1'.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public GoodsItemDetailsGID setGoodsItemNumber(String goodsItemNumber) {
		this.goodsItemNumber = goodsItemNumber;
		return this;
	}

	public GoodsItemDetailsGID setNumberAndTypeOfPackages3(NumberAndTypeOfPackages1C213 numberAndTypeOfPackages3) {
		this.numberAndTypeOfPackages3 = numberAndTypeOfPackages3;
		return this;
	}
}
