/*
 * Serialises one SGP segment: the tag, a field delimiter and the C237 equipment composite,
 * followed by the segment terminator.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentIdentificationC237;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** SGP Split goods placement (IFTDGN D98B): C237+7224. */
public class SplitGoodsPlacementSGP implements EDIWritable {
	/**
	 * The only element written after the tag; when it is null the segment is just the tag and the
	 * terminator.
	 */
	private EquipmentIdentificationC237 equipmentIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// The composite goes into a buffer after a field delimiter, so the pair forms one token.
		// With the usual '+' and ''' delimiters and C237 rendering as "X1", the result is
		// "SGP+X1'". With nothing set, "SGP+" is trimmed to "SGP'".
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("SGP");
		nodeWriter.write(delimiters.getField());
		if (equipmentIdentification != null) {
			equipmentIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public SplitGoodsPlacementSGP setEquipmentIdentification(EquipmentIdentificationC237 equipmentIdentification) {
		this.equipmentIdentification = equipmentIdentification;
		return this;
	}
}
