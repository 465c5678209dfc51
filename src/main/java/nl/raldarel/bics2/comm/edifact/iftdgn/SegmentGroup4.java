/*
 * Writes a contact group: the CTA segment and then each COM segment in list order, omitting
 * whatever is null.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/** IFTDGN D98B segment group 4: CTA-COM. */
public class SegmentGroup4 implements EDIWritable {
	private ContactInformationCTA contactInformation;
	private List<CommunicationContactCOM> communicationContact;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (contactInformation != null) {
			contactInformation.write(writer, delimiters);
		}
		if (communicationContact != null) {
			for (CommunicationContactCOM segment : communicationContact) {
				segment.write(writer, delimiters);
			}
		}
	}

	public SegmentGroup4 setContactInformation(ContactInformationCTA contactInformation) {
		this.contactInformation = contactInformation;
		return this;
	}

	/**
	 * Returns the same list object that write iterates, or null.
	 */
	public List<CommunicationContactCOM> getCommunicationContact() {
		return communicationContact;
	}

	public SegmentGroup4 setCommunicationContact(List<CommunicationContactCOM> communicationContact) {
		this.communicationContact = communicationContact;
		return this;
	}
}
