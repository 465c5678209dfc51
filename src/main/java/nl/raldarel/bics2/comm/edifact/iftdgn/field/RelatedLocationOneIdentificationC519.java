/*
 * Writes a composite of four component tokens: the escaped identification, two empty placeholder
 * slots, and the escaped place text in the fourth slot. Null values give empty slots, and
 * EDIUtils.concatAndTruncate removes trailing empty components, so unset tail values add no
 * delimiters. The caller must write the field delimiter in front. The chained setters only store
 * values until write runs.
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

/** C519 Related location one identification (IFTDGN D98B). */
public class RelatedLocationOneIdentificationC519 implements EDIWritable {
	private String relatedPlaceLocationOneIdentification;
	private String relatedPlaceLocationOne;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(relatedPlaceLocationOneIdentification == null ? "" : delimiters.escape(relatedPlaceLocationOneIdentification));
		// Without these two bare delimiters the place text would shift into the second slot. With
		// ':' as delimiter, identification "A" and place "B" give "A:::B". Place "B" alone gives
		// ":::B".
		nodeTokens.add(delimiters.getComponent()); // 1131 code list qualifier
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency, coded
		nodeTokens.add(delimiters.getComponent() + (relatedPlaceLocationOne == null ? "" : delimiters.escape(relatedPlaceLocationOne)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public RelatedLocationOneIdentificationC519 setRelatedPlaceLocationOneIdentification(String relatedPlaceLocationOneIdentification) {
		this.relatedPlaceLocationOneIdentification = relatedPlaceLocationOneIdentification;
		return this;
	}

	public RelatedLocationOneIdentificationC519 setRelatedPlaceLocationOne(String relatedPlaceLocationOne) {
		this.relatedPlaceLocationOne = relatedPlaceLocationOne;
		return this;
	}
}
