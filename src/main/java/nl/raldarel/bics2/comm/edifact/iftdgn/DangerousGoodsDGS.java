/*
 * Writes the DGS segment up to the packing group: regulations code, C205 hazard code, C234 UNDG
 * information, an empty C223 position, then packing group 8339. Elements after 8339 in the header
 * are not written. Composites are rendered into one reused StringWriter, simple values are
 * escaped, and concatAndTruncate joins the tokens and trims trailing empty fields. getHazardCode
 * returns the stored composite itself.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.HazardCodeC205;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.UndgInformationC234;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** DGS Dangerous goods (IFTDGN D98B): 8273+C205+C234+C223+8339+8364+8410+8126+C235+C236+8255+8325+8211. */
public class DangerousGoodsDGS implements EDIWritable {
	private String dangerousGoodsRegulationsCoded;
	private HazardCodeC205 hazardCode;
	private UndgInformationC234 undgInformation;
	private String packingGroupCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("DGS");
		// A null regulations code still yields an empty field, so C205 stays second.
		nodeTokens.add(delimiters.getField() + (dangerousGoodsRegulationsCoded == null ? "" : delimiters.escape(dangerousGoodsRegulationsCoded)));
		nodeWriter.write(delimiters.getField());
		if (hazardCode != null) {
			hazardCode.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Without this reset the C205 text would be copied into the C234 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (undgInformation != null) {
			undgInformation.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// This placeholder keeps the packing group at element five even though the flashpoint is
		// never filled.
		nodeTokens.add(delimiters.getField()); // C223 dangerous goods shipment flashpoint
		nodeTokens.add(delimiters.getField() + (packingGroupCoded == null ? "" : delimiters.escape(packingGroupCoded)));
		// Example with + and ' and only packing group X set: DGS, +, +, +, + and +X join to
		// DGS+++++X. Nothing is trailing, so DGS+++++X' is written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public DangerousGoodsDGS setDangerousGoodsRegulationsCoded(String dangerousGoodsRegulationsCoded) {
		this.dangerousGoodsRegulationsCoded = dangerousGoodsRegulationsCoded;
		return this;
	}

	public HazardCodeC205 getHazardCode() {
		return hazardCode;
	}

	public DangerousGoodsDGS setHazardCode(HazardCodeC205 hazardCode) {
		this.hazardCode = hazardCode;
		return this;
	}

	public DangerousGoodsDGS setUndgInformation(UndgInformationC234 undgInformation) {
		this.undgInformation = undgInformation;
		return this;
	}

	public DangerousGoodsDGS setPackingGroupCoded(String packingGroupCoded) {
		this.packingGroupCoded = packingGroupCoded;
		return this;
	}
}
