/*
 * Builds one IFTDGN SegmentGroup3 for a party: an NAD segment with a function code, an
 * identification and a name. Address setters write straight into that NAD. Contact channels (EDI
 * mailbox, email) go into a single SegmentGroup4, whose CTA segment is created lazily by
 * getOrCreate on the first contact added. Every later contact is appended to that same group's COM
 * list, so all of a party's contacts share one CTA.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.CommunicationContactCOM;
import nl.raldarel.bics2.comm.edifact.iftdgn.ContactInformationCTA;
import nl.raldarel.bics2.comm.edifact.iftdgn.NameAndAddressNAD;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup3;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup4;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.CommunicationContactC076;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.DepartmentOrEmployeeDetailsC056;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyIdentificationDetailsC082;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyNameC080;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.StreetC059;

public final class NameAndAddress {
	
	final SegmentGroup3  sg3;
	
	
	/**
	 * The party name composite is always created here. setVatNumber depends on it being present.
	 */
	NameAndAddress(String partyFunctionCode, String partyIdentification, String partyName) {
		sg3 = new SegmentGroup3();
		NameAndAddressNAD aNad = new NameAndAddressNAD();
		aNad.setPartyQualifier(partyFunctionCode);
		PartyIdentificationDetailsC082 pid = new PartyIdentificationDetailsC082();
		pid.setPartyIdentification(partyIdentification);
		aNad.setPartyIdentificationDetails(pid);
		PartyNameC080 pn = new PartyNameC080();
		pn.setPartyName1(partyName);
		aNad.setPartyName(pn);
		sg3.setNameAndAddress(aNad);
    }
	
	
	public void setEdiMailboxNumber(String number) {
		getOrCreate().add(createCommunicationContact(number, ErinotConstants.CTA_EDI_NUMBER));
	}


	public void setEmailAddress(String emailAddress) {
		// A null address returns without calling getOrCreate, so a party without email does not
		// get an empty contact group just from this call.
		if (emailAddress != null) {
			getOrCreate().add(createCommunicationContact(emailAddress, ErinotConstants.CTA_EMAIL_ADDRESS));
		}
	}
	
	
	public void setVatNumber(String vatNumber) {
		// The VAT number is stored as the second line of the party name rather than in a separate
		// field.
		sg3.getNameAndAddress().getPartyName().setPartyName2(vatNumber);
	}


	public void setStreet(String street) {
		sg3.getNameAndAddress().setStreet(new StreetC059().setStreetAndNumberPOBox1(street));
		
	}
	
	
	public void setCity(String city) {
		sg3.getNameAndAddress().setCityName(city);
	}
	
	
	public void setPostalCode(String postalCode) {
		sg3.getNameAndAddress().setPostcodeIdentification(postalCode);
	}
	
	
	public void setCountryCode(String countryCode) {
		sg3.getNameAndAddress().setCountryCoded(countryCode);
	}
	
	
	/**
	 * Pairs the number with its channel qualifier, for example "EM" for an email or "EI" for an
	 * EDI mailbox.
	 */
	private static CommunicationContactCOM createCommunicationContact(String communicationNumber, String communicationChannelQualifier) {
		CommunicationContactCOM cc = new CommunicationContactCOM();
		CommunicationContactC076 cc076 = new CommunicationContactC076();
		cc076.setCommunicationNumber(communicationNumber);
		cc076.setCommunicationChannelQualifier(communicationChannelQualifier);
		cc.setCommunicationContact(cc076);
		return cc;
	}
	
	
	/**
	 * On first use it creates a list holding one group 4, whose CTA carries
	 * CONTACT_INFORMATION_CODE and whose COM list starts empty. It then returns the COM list of
	 * group index 0, so every contact lands under that first CTA.
	 */
	private List<CommunicationContactCOM> getOrCreate() {
		if (sg3.getSegmentGroup4() == null) {
			List<SegmentGroup4> newSG4 = new ArrayList<>();
			SegmentGroup4 sg4 = new SegmentGroup4();
			ContactInformationCTA cta = new ContactInformationCTA();
			DepartmentOrEmployeeDetailsC056 dep = new DepartmentOrEmployeeDetailsC056();
			dep.setDepartmentOrEmployee(ErinotConstants.CONTACT_INFORMATION_CODE);
			cta.setDepartmentOrEmployeeDetails(dep);
			sg4.setContactInformation(cta);
			sg4.setCommunicationContact(new ArrayList<>());
			newSG4.add(sg4);
			sg3.setSegmentGroup4(newSG4);
		}
		return sg3.getSegmentGroup4().get(0).getCommunicationContact();
	}
	
}
