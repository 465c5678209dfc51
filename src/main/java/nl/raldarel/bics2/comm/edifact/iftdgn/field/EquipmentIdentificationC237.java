/*
 * Renders the C237 composite: the equipment identification number and the code list qualifier,
 * escaped and joined by the component delimiter, for the SGP segment to place after its tag.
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

/** C237 Equipment identification (IFTDGN D98B). */
public class EquipmentIdentificationC237 implements EDIWritable {
	private String equipmentIdentificationNumber;
	private String codeListQualifier;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// The separator is added even when the qualifier is null and is trimmed afterwards. The
		// number "N1" alone gives "N1:", reduced to "N1", and a null number with qualifier "Q"
		// gives ":Q".
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(equipmentIdentificationNumber == null ? "" : delimiters.escape(equipmentIdentificationNumber));
		nodeTokens.add(delimiters.getComponent() + (codeListQualifier == null ? "" : delimiters.escape(codeListQualifier)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public EquipmentIdentificationC237 setEquipmentIdentificationNumber(String equipmentIdentificationNumber) {
		this.equipmentIdentificationNumber = equipmentIdentificationNumber;
		return this;
	}

	public EquipmentIdentificationC237 setCodeListQualifier(String codeListQualifier) {
		this.codeListQualifier = codeListQualifier;
		return this;
	}
}
