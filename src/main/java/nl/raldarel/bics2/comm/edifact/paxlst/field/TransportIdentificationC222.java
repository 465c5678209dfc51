/*
 * Writes the C222 composite that TransportInformationTDT places in its last field, using five
 * component positions: an identifier, a code-list code, one position that is always empty, a name,
 * and a nationality code. Each string is escaped and null is written as empty. The fixed empty
 * third position keeps the name and the nationality code in positions four and five. Trailing
 * empty positions are trimmed.
 */
package nl.raldarel.bics2.comm.edifact.paxlst.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C222 Transport identification (PAXLST D05A). */
public class TransportIdentificationC222 implements EDIWritable {
	private String transportMeansIdentificationNameIdentifier;
	private String codeListIdentificationCode;
	private String transportMeansIdentificationName;
	private String transportMeansNationalityCode;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(transportMeansIdentificationNameIdentifier == null ? "" : delimiters.escape(transportMeansIdentificationNameIdentifier));
		nodeTokens.add(delimiters.getComponent() + (codeListIdentificationCode == null ? "" : delimiters.escape(codeListIdentificationCode)));
		// This position has no setter, so it is always written empty and serves only to hold the
		// positions that follow.
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (transportMeansIdentificationName == null ? "" : delimiters.escape(transportMeansIdentificationName)));
		nodeTokens.add(delimiters.getComponent() + (transportMeansNationalityCode == null ? "" : delimiters.escape(transportMeansNationalityCode)));
		// Example with ':' as component delimiter: identifier "A" and nationality "D" alone give
		// A, :, :, :, :D and the text A::::D. Identifier "A" alone is trimmed to A.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TransportIdentificationC222 setTransportMeansIdentificationNameIdentifier(String transportMeansIdentificationNameIdentifier) {
		this.transportMeansIdentificationNameIdentifier = transportMeansIdentificationNameIdentifier;
		return this;
	}

	public TransportIdentificationC222 setCodeListIdentificationCode(String codeListIdentificationCode) {
		this.codeListIdentificationCode = codeListIdentificationCode;
		return this;
	}

	public TransportIdentificationC222 setTransportMeansIdentificationName(String transportMeansIdentificationName) {
		this.transportMeansIdentificationName = transportMeansIdentificationName;
		return this;
	}

	public TransportIdentificationC222 setTransportMeansNationalityCode(String transportMeansNationalityCode) {
		this.transportMeansNationalityCode = transportMeansNationalityCode;
		return this;
	}
}
