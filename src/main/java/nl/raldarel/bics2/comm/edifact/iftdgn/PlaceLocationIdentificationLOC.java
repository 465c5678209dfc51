/*
 * Writes all five LOC positions: the escaped place qualifier, three location composites (C517,
 * C519, C553) rendered one after another into a shared StringWriter, then the escaped relation
 * code. concatAndTruncate joins the tokens and drops trailing empty fields. Unset composites in
 * the middle remain as empty separators, so later elements keep their positions.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.LocationIdentificationC517;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.RelatedLocationOneIdentificationC519;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.RelatedLocationTwoIdentificationC553;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** LOC Place/location identification (IFTDGN D98B): 3227+C517+C519+C553+5479. */
public class PlaceLocationIdentificationLOC implements EDIWritable {
	private String placeLocationQualifier;
	private LocationIdentificationC517 locationIdentification;
	private RelatedLocationOneIdentificationC519 relatedLocationOneIdentification;
	private RelatedLocationTwoIdentificationC553 relatedLocationTwoIdentification;
	private String relationCoded;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("LOC");
		// A null qualifier becomes an empty field, not the text null.
		nodeTokens.add(delimiters.getField() + (placeLocationQualifier == null ? "" : delimiters.escape(placeLocationQualifier)));
		nodeWriter.write(delimiters.getField());
		if (locationIdentification != null) {
			locationIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Without this reset the C517 text would be repeated in the C519 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (relatedLocationOneIdentification != null) {
			relatedLocationOneIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The buffer now holds the C519 text and must be emptied before C553 is written.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (relatedLocationTwoIdentification != null) {
			relatedLocationTwoIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The relation code takes the fifth position, 5479.
		nodeTokens.add(delimiters.getField() + (relationCoded == null ? "" : delimiters.escape(relationCoded)));
		// Example with + and ': with only qualifier Q and relation R set, LOC, +Q, +, +, + and +R
		// join to LOC+Q++++R. With only Q set, the trailing separators are removed and LOC+Q' is
		// written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public PlaceLocationIdentificationLOC setPlaceLocationQualifier(String placeLocationQualifier) {
		this.placeLocationQualifier = placeLocationQualifier;
		return this;
	}

	public PlaceLocationIdentificationLOC setLocationIdentification(LocationIdentificationC517 locationIdentification) {
		this.locationIdentification = locationIdentification;
		return this;
	}

	public PlaceLocationIdentificationLOC setRelatedLocationOneIdentification(RelatedLocationOneIdentificationC519 relatedLocationOneIdentification) {
		this.relatedLocationOneIdentification = relatedLocationOneIdentification;
		return this;
	}

	public PlaceLocationIdentificationLOC setRelatedLocationTwoIdentification(RelatedLocationTwoIdentificationC553 relatedLocationTwoIdentification) {
		this.relatedLocationTwoIdentification = relatedLocationTwoIdentification;
		return this;
	}

	public PlaceLocationIdentificationLOC setRelationCoded(String relationCoded) {
		this.relationCoded = relationCoded;
		return this;
	}
}
