/*
 * Writes a composite of four component tokens: the escaped identification, two empty placeholder
 * slots, and the escaped place text in the fourth slot. Null values give empty slots, and
 * EDIUtils.concatAndTruncate drops trailing empty components, so setting only the identification
 * writes just that value. The enclosing segment must write the field delimiter before this text.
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

/** C553 Related location two identification (IFTDGN D98B). */
public class RelatedLocationTwoIdentificationC553 implements EDIWritable {
	private String relatedPlaceLocationTwoIdentification;
	private String relatedPlaceLocationTwo;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(relatedPlaceLocationTwoIdentification == null ? "" : delimiters.escape(relatedPlaceLocationTwoIdentification));
		// These keep positions two and three empty so the place text stays fourth. Identification
		// "A" and place "B" give "A:::B", with ':' as delimiter.
		nodeTokens.add(delimiters.getComponent()); // 1131 code list qualifier
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency, coded
		nodeTokens.add(delimiters.getComponent() + (relatedPlaceLocationTwo == null ? "" : delimiters.escape(relatedPlaceLocationTwo)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public RelatedLocationTwoIdentificationC553 setRelatedPlaceLocationTwoIdentification(String relatedPlaceLocationTwoIdentification) {
		this.relatedPlaceLocationTwoIdentification = relatedPlaceLocationTwoIdentification;
		return this;
	}

	public RelatedLocationTwoIdentificationC553 setRelatedPlaceLocationTwo(String relatedPlaceLocationTwo) {
		this.relatedPlaceLocationTwo = relatedPlaceLocationTwo;
		return this;
	}
}
