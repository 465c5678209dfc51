/*
 * Renders the C224 composite with four positions: the size and type identification, two components
 * that are always empty, then the size and type text.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C224 Equipment size and type (IFTDGN D98B). */
public class EquipmentSizeAndTypeC224 implements EDIWritable {
	private String equipmentSizeAndTypeIdentification;
	private String equipmentSizeAndType;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(equipmentSizeAndTypeIdentification == null ? "" : delimiters.escape(equipmentSizeAndTypeIdentification));
		// Both empty positions are written as bare separators so the fourth value stays in fourth
		// place. "A" and "B" give "A:::B", while "A" with a null second value gives "A:::", which
		// is trimmed to "A".
		nodeTokens.add(delimiters.getComponent()); // 1131 code list qualifier
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency, coded
		nodeTokens.add(delimiters.getComponent() + (equipmentSizeAndType == null ? "" : delimiters.escape(equipmentSizeAndType)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public EquipmentSizeAndTypeC224 setEquipmentSizeAndTypeIdentification(String equipmentSizeAndTypeIdentification) {
		this.equipmentSizeAndTypeIdentification = equipmentSizeAndTypeIdentification;
		return this;
	}

	public EquipmentSizeAndTypeC224 setEquipmentSizeAndType(String equipmentSizeAndType) {
		this.equipmentSizeAndType = equipmentSizeAndType;
		return this;
	}
}
