/*
 * Writes a five-component composite: the escaped identification, the code list qualifier, an empty
 * placeholder slot, the transport identifier and the nationality code. Every token after the first
 * starts with a component delimiter, so each value keeps its position even when earlier ones are
 * null. EDIUtils.concatAndTruncate removes trailing empty components. The caller writes the field
 * delimiter before this text.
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

/** C222 Transport identification (IFTDGN D98B). */
public class TransportIdentificationC222 implements EDIWritable {
	private String idOfMeansOfTransportIdentification;
	private String codeListQualifier;
	private String idOfTheMeansOfTransport;
	private String nationalityOfMeansOfTransportCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(idOfMeansOfTransportIdentification == null ? "" : delimiters.escape(idOfMeansOfTransportIdentification));
		nodeTokens.add(delimiters.getComponent() + (codeListQualifier == null ? "" : delimiters.escape(codeListQualifier)));
		// This bare delimiter holds the third slot open. Without it, the identifier and
		// nationality would shift one position left.
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency, coded
		nodeTokens.add(delimiters.getComponent() + (idOfTheMeansOfTransport == null ? "" : delimiters.escape(idOfTheMeansOfTransport)));
		// With ':' as delimiter, identification "A", qualifier "B" and nationality "N" give the
		// tokens "A", ":B", ":", ":", ":N". These join to "A:B:::N".
		nodeTokens.add(delimiters.getComponent() + (nationalityOfMeansOfTransportCoded == null ? "" : delimiters.escape(nationalityOfMeansOfTransportCoded)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TransportIdentificationC222 setIdOfMeansOfTransportIdentification(String idOfMeansOfTransportIdentification) {
		this.idOfMeansOfTransportIdentification = idOfMeansOfTransportIdentification;
		return this;
	}

	public TransportIdentificationC222 setCodeListQualifier(String codeListQualifier) {
		this.codeListQualifier = codeListQualifier;
		return this;
	}

	public TransportIdentificationC222 setIdOfTheMeansOfTransport(String idOfTheMeansOfTransport) {
		this.idOfTheMeansOfTransport = idOfTheMeansOfTransport;
		return this;
	}

	public TransportIdentificationC222 setNationalityOfMeansOfTransportCoded(String nationalityOfMeansOfTransportCoded) {
		this.nationalityOfMeansOfTransportCoded = nationalityOfMeansOfTransportCoded;
		return this;
	}
}
