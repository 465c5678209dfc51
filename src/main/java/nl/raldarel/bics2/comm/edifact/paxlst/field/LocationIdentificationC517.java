/*
 * Writes the C517 composite for PlaceLocationIdentificationLOC: a location code, two positions
 * that are always empty, then a location name, each escaped and null written as empty. Example
 * with ':' as component delimiter: code "A" with name "B" gives A:::B. Code "A" alone is trimmed
 * to A, and name "B" alone keeps its position as :::B.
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

/** C517 Location identification (PAXLST D05A). */
public class LocationIdentificationC517 implements EDIWritable {
	private String locationNameCode;
	private String locationName;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(locationNameCode == null ? "" : delimiters.escape(locationNameCode));
		nodeTokens.add(delimiters.getComponent()); // 1131 code list identification code
		nodeTokens.add(delimiters.getComponent()); // 3055 code list responsible agency code
		nodeTokens.add(delimiters.getComponent() + (locationName == null ? "" : delimiters.escape(locationName)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public LocationIdentificationC517 setLocationNameCode(String locationNameCode) {
		this.locationNameCode = locationNameCode;
		return this;
	}

	public LocationIdentificationC517 setLocationName(String locationName) {
		this.locationName = locationName;
		return this;
	}
}
