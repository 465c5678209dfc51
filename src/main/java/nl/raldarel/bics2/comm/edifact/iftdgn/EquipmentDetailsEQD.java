/*
 * Writes the EQD segment: the equipment qualifier, C237 identification and C224 size and type, two
 * always-empty positions for 8077 and 8249, then the full/empty indicator in the sixth position.
 * The composites reuse one StringWriter that is cleared between them, and the simple values are
 * escaped. EDIUtils.concatAndTruncate joins the tokens and trims trailing empty fields before the
 * terminator is added.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentIdentificationC237;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentSizeAndTypeC224;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** EQD Equipment details (IFTDGN D98B): 8053+C237+C224+8077+8249+8169. */
public class EquipmentDetailsEQD implements EDIWritable {
	private String equipmentQualifier;
	private EquipmentIdentificationC237 equipmentIdentification;
	private EquipmentSizeAndTypeC224 equipmentSizeAndType;
	private String fullEmptyIndicatorCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("EQD");
		// A null qualifier becomes an empty field, not the text null.
		nodeTokens.add(delimiters.getField() + (equipmentQualifier == null ? "" : delimiters.escape(equipmentQualifier)));
		nodeWriter.write(delimiters.getField());
		if (equipmentIdentification != null) {
			equipmentIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Clearing the buffer prevents the C237 text from being duplicated into the C224 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (equipmentSizeAndType != null) {
			equipmentSizeAndType.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// These two placeholders keep the full/empty indicator in the sixth element position.
		nodeTokens.add(delimiters.getField()); // 8077 equipment supplier, coded
		nodeTokens.add(delimiters.getField()); // 8249 equipment status, coded
		nodeTokens.add(delimiters.getField() + (fullEmptyIndicatorCoded == null ? "" : delimiters.escape(fullEmptyIndicatorCoded)));
		// Example with + and ' and only qualifier Q1 and indicator F set: EQD, +Q1, four lone +
		// tokens and +F join to EQD+Q1+++++F, and EQD+Q1+++++F' is written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public EquipmentDetailsEQD setEquipmentQualifier(String equipmentQualifier) {
		this.equipmentQualifier = equipmentQualifier;
		return this;
	}

	public EquipmentDetailsEQD setEquipmentIdentification(EquipmentIdentificationC237 equipmentIdentification) {
		this.equipmentIdentification = equipmentIdentification;
		return this;
	}

	public EquipmentDetailsEQD setEquipmentSizeAndType(EquipmentSizeAndTypeC224 equipmentSizeAndType) {
		this.equipmentSizeAndType = equipmentSizeAndType;
		return this;
	}

	public EquipmentDetailsEQD setFullEmptyIndicatorCoded(String fullEmptyIndicatorCoded) {
		this.fullEmptyIndicatorCoded = fullEmptyIndicatorCoded;
		return this;
	}
}
