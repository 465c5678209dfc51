/*
 * Renders the C205 composite: the hazard code identification and the hazard substance item page
 * number, escaped and joined by the component delimiter.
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

/** C205 Hazard code (IFTDGN D98B). */
public class HazardCodeC205 implements EDIWritable {
	private String hazardCodeIdentification;
	private String hazardSubstanceItemPageNumber;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// The second value always gets a leading separator, which is trimmed later if it ends up
		// empty. "C1" and "P9" give "C1:P9", "C1" alone gives "C1", and a null code with page "P9"
		// keeps the empty first component as ":P9".
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(hazardCodeIdentification == null ? "" : delimiters.escape(hazardCodeIdentification));
		nodeTokens.add(delimiters.getComponent() + (hazardSubstanceItemPageNumber == null ? "" : delimiters.escape(hazardSubstanceItemPageNumber)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public HazardCodeC205 setHazardCodeIdentification(String hazardCodeIdentification) {
		this.hazardCodeIdentification = hazardCodeIdentification;
		return this;
	}

	public HazardCodeC205 setHazardSubstanceItemPageNumber(String hazardSubstanceItemPageNumber) {
		this.hazardSubstanceItemPageNumber = hazardSubstanceItemPageNumber;
		return this;
	}
}
