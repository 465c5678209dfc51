/*
 * Writes a party group: one NAD segment followed by each nested SG4 contact group in list order,
 * with null members skipped.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 3: NAD-SG4. */
public class SegmentGroup3 implements EDIWritable {
	private NameAndAddressNAD nameAndAddress;
	private List<SegmentGroup4> segmentGroup4;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (nameAndAddress != null) {
			nameAndAddress.write(writer, delimiters);
		}
		if (segmentGroup4 != null) {
			for (SegmentGroup4 group : segmentGroup4) {
				group.write(writer, delimiters);
			}
		}
	}

	public NameAndAddressNAD getNameAndAddress() {
		return nameAndAddress;
	}

	public SegmentGroup3 setNameAndAddress(NameAndAddressNAD nameAndAddress) {
		this.nameAndAddress = nameAndAddress;
		return this;
	}

	/**
	 * Returns the stored list, or null if none was set; the list is not copied.
	 */
	public List<SegmentGroup4> getSegmentGroup4() {
		return segmentGroup4;
	}

	public SegmentGroup3 setSegmentGroup4(List<SegmentGroup4> segmentGroup4) {
		this.segmentGroup4 = segmentGroup4;
		return this;
	}
}
