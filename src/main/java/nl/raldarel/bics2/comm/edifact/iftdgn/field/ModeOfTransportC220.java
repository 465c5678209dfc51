/*
 * Writes a one-component composite: the escaped mode code, or an empty string when it is null.
 * There is no leading delimiter because the enclosing segment writes it, and the chained setter
 * only stores the value for write.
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

/** C220 Mode of transport (IFTDGN D98B). */
public class ModeOfTransportC220 implements EDIWritable {
	private String modeOfTransportCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(modeOfTransportCoded == null ? "" : delimiters.escape(modeOfTransportCoded));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public ModeOfTransportC220 setModeOfTransportCoded(String modeOfTransportCoded) {
		this.modeOfTransportCoded = modeOfTransportCoded;
		return this;
	}
}
