/*
 * Builds the text of one composite element from four component tokens and passes the list to
 * EDIUtils.concatAndTruncate, which drops trailing empty components. A set value is escaped; a
 * null value adds nothing. The first token has no leading delimiter, so the enclosing segment must
 * write the field delimiter before calling write. Setters return this so they can be chained.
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

/** C517 Location identification (IFTDGN D98B). */
public class LocationIdentificationC517 implements EDIWritable {
	private String placeLocationIdentification;
	private String placeLocation;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(placeLocationIdentification == null ? "" : delimiters.escape(placeLocationIdentification));
		// These bare component delimiters keep the place value in the fourth slot. With ':' as
		// delimiter, identification "A" and place "B" give "A:::B", and identification alone gives
		// "A".
		nodeTokens.add(delimiters.getComponent()); // 1131 code list qualifier
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency, coded
		nodeTokens.add(delimiters.getComponent() + (placeLocation == null ? "" : delimiters.escape(placeLocation)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public LocationIdentificationC517 setPlaceLocationIdentification(String placeLocationIdentification) {
		this.placeLocationIdentification = placeLocationIdentification;
		return this;
	}

	public LocationIdentificationC517 setPlaceLocation(String placeLocation) {
		this.placeLocation = placeLocation;
		return this;
	}
}
