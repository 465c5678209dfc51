/*
 * Writes a party group made of a single NAD segment, or nothing when the NAD is null.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 8: NAD-SG9. */
public class SegmentGroup8 implements EDIWritable {
	private NameAndAddressNAD nameAndAddress;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (nameAndAddress != null) {
			nameAndAddress.write(writer, delimiters);
		}
	}

	public SegmentGroup8 setNameAndAddress(NameAndAddressNAD nameAndAddress) {
		this.nameAndAddress = nameAndAddress;
		return this;
	}
}
