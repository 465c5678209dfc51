/*
 * Holds at most one LOC segment and writes it unchanged, or writes nothing when none is set. This
 * lets SegmentGroup2 keep a list of these groups, one location per entry.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** PAXLST D05A segment group 3: LOC (ports of the voyage). */
public class SegmentGroup3 implements EDIWritable {
	private PlaceLocationIdentificationLOC placeLocationIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (placeLocationIdentification != null) {
			placeLocationIdentification.write(writer, delimiters);
		}
	}

	public SegmentGroup3 setPlaceLocationIdentification(PlaceLocationIdentificationLOC placeLocationIdentification) {
		this.placeLocationIdentification = placeLocationIdentification;
		return this;
	}
}
