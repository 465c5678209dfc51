/*
 * Writes a one-component composite with the escaped transport type identification, or an empty
 * string when it is null. There is no leading delimiter; the enclosing segment writes the field
 * delimiter before this composite.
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

/** C228 Transport means (IFTDGN D98B). */
public class TransportMeansC228 implements EDIWritable {
	private String typeOfMeansOfTransportIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(typeOfMeansOfTransportIdentification == null ? "" : delimiters.escape(typeOfMeansOfTransportIdentification));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public TransportMeansC228 setTypeOfMeansOfTransportIdentification(String typeOfMeansOfTransportIdentification) {
		this.typeOfMeansOfTransportIdentification = typeOfMeansOfTransportIdentification;
		return this;
	}
}
