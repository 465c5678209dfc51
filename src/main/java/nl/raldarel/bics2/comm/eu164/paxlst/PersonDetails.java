/*
 * Builds the person part of an EDIFACT passenger-list message by writing straight into the
 * SegmentGroup4 it wraps, which the caller owns and keeps. The constructor puts in empty location
 * and travel-document lists. The set methods replace a single element or list, so the last call
 * wins. The add methods append, so repeated calls pile up entries, duplicates included. Dates are
 * turned into text through EDateTimeFormat, and each date and location segment carries its own
 * function-code qualifier.
 */
package nl.raldarel.bics2.comm.eu164.paxlst;

import com.google.common.collect.Lists;

import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.AttributeATT;
import nl.raldarel.bics2.comm.edifact.paxlst.DateTimePeriodDTM;
import nl.raldarel.bics2.comm.edifact.paxlst.DocumentMessageDetailsDOC;
import nl.raldarel.bics2.comm.edifact.paxlst.PlaceLocationIdentificationLOC;
import nl.raldarel.bics2.comm.edifact.paxlst.SegmentGroup4;
import nl.raldarel.bics2.comm.edifact.paxlst.SegmentGroup5;
import nl.raldarel.bics2.comm.edifact.paxlst.field.AttributeDetailC956;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DateTimePeriodC507;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageDetailsC503;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageNameC002;
import nl.raldarel.bics2.comm.edifact.paxlst.field.LocationIdentificationC517;
import nl.raldarel.bics2.comm.edifact.paxlst.field.NameAndAddressC058;
import nl.raldarel.bics2.comm.edifact.paxlst.field.RelatedLocationOneIdentificationC519;
import nl.raldarel.bics2.comm.edifact.paxlst.field.RelatedLocationTwoIdentificationC553;
import nl.raldarel.bics2.comm.eu164.EDateTimeFormat;
import nl.raldarel.bics2.comm.eu164.EdiLocation;

import org.joda.time.LocalDate;

/**
 * Only a thin writer: it holds no state of its own beyond the wrapped segment group.
 */
public final class PersonDetails {
	private final SegmentGroup4 sg4;

	/**
	 * Package-private, so instances come from code in this package; any location or SG5 lists
	 * already on sg4 are replaced by fresh empty ones.
	 */
	PersonDetails(SegmentGroup4 sg4) {
		this.sg4 = sg4;
		List<PlaceLocationIdentificationLOC> locations = Lists.newArrayList();
		// The add methods append to this list, so it must exist before any of them is called.
		sg4.setPlaceLocationIdentification(locations);
		sg4.setSegmentGroup5(Lists.newArrayList());
	}

	/**
	 * Writes into the name-and-address segment already present on sg4, which must be set
	 * beforehand; the whole C058 composite is replaced, so a null prefix leaves its third
	 * description unset.
	 */
	public void setName(String familyName, String givenNames, String prefix) {
		sg4.getNameAndAddress().setNameAndAddress(new NameAndAddressC058().setNameAndAddressDescription1(familyName)
				.setNameAndAddressDescription2(givenNames).setNameAndAddressDescription3(prefix));
	}

	public void setNationality(String countryNameCode) {
		sg4.getNameAndAddress().setCountryNameCode(countryNameCode);
	}

	/**
	 * Replaces the attribute list with one ATT, so a second call discards the earlier rank.
	 */
	public void setRank(String rank) {
		sg4.setAttribute(Lists.newArrayList(new AttributeATT()
				.setAttributeFunctionCodeQualifier("1")
				.setAttributeDetail(new AttributeDetailC956().setAttributeDescription(rank))));
	}

	/**
	 * Replaces any earlier date list on sg4; the text and its format code both come from
	 * EDateTimeFormat.DATE so they always match.
	 */
	public void setDateOfBirth(LocalDate date) {
		sg4.setDateTimePeriod(Lists.newArrayList(new DateTimePeriodDTM()
				.setDateTimePeriod(new DateTimePeriodC507()
						.setDateOrTimeOrPeriodFunctionCodeQualifier("329")
						.setDateOrTimeOrPeriodText(EDateTimeFormat.DATE.format(date))
						.setDateOrTimeOrPeriodFormatCode(EDateTimeFormat.DATE.getCode()))));
	}

	public void addPlaceOfBirth(String placeOfBirth) {
		sg4.getPlaceLocationIdentification().add(createPlaceOfBirth(placeOfBirth));
	}

	/**
	 * Embarkation and disembarkation entries share one LOC list and differ only by the qualifier
	 * passed to createPort.
	 */
	public void addPortOfEmbarkation(EdiLocation portOfEmbarkation) {
		sg4.getPlaceLocationIdentification().add(createPort("178", portOfEmbarkation));
	}

	public void addPortOfDisembarkation(EdiLocation portOfDisembarkation) {
		sg4.getPlaceLocationIdentification().add(createPort("179", portOfDisembarkation));
	}

	/**
	 * Each call adds a new SG5, so a person may carry several documents; a null expiration date
	 * just omits the DTM.
	 */
	public void addTravelDocumentDetails(String idDocType, String idDocNumber, LocalDate idDocExpirationDate) {
		SegmentGroup5 sg5 = new SegmentGroup5();
		// The SG5 is added before its DTM is set; because the list holds the same object, the
		// later date still shows up in the message.
		sg4.getSegmentGroup5().add(sg5.setDocumentMessageDetails(new DocumentMessageDetailsDOC()
				.setDocumentMessageName(new DocumentMessageNameC002().setDocumentNameCode(idDocType))
				.setDocumentMessageDetails(new DocumentMessageDetailsC503().setDocumentIdentifier(idDocNumber))));
		if (idDocExpirationDate != null) {
			sg5.setDateTimePeriod(Lists.newArrayList(new DateTimePeriodDTM()
					.setDateTimePeriod(new DateTimePeriodC507()
							.setDateOrTimeOrPeriodFunctionCodeQualifier("192")
							.setDateOrTimeOrPeriodText(EDateTimeFormat.DATE_SHORT.format(idDocExpirationDate))
							.setDateOrTimeOrPeriodFormatCode(EDateTimeFormat.DATE_SHORT.getCode()))));
		}
	}

	/**
	 * Copies the location id and name, the terminal and the fairway section of location into three
	 * composites; location must be non-null or this throws NullPointerException.
	 */
	private static PlaceLocationIdentificationLOC createPort(String locationType, EdiLocation location) {
		LocationIdentificationC517 c517 = new LocationIdentificationC517()
				.setLocationNameCode(location.getLocationId())
				.setLocationName(location.getLocation());
		RelatedLocationOneIdentificationC519 c519 = new RelatedLocationOneIdentificationC519()
				.setFirstRelatedLocationNameCode(location.getTerminalCode())
				.setFirstRelatedLocationName(location.getTerminalName());
		RelatedLocationTwoIdentificationC553 c553 = new RelatedLocationTwoIdentificationC553()
				.setSecondRelatedLocationNameCode(location.getFairwaySectionCode())
				.setSecondRelatedLocationName(location.getFairwaySectionHM());
		return new PlaceLocationIdentificationLOC()
				.setLocationFunctionCodeQualifier(locationType)
				.setLocationIdentification(c517)
				.setRelatedLocationOneIdentification(c519)
				.setRelatedLocationTwoIdentification(c553);
	}

	/**
	 * Only the free-text name is filled in; no location code is set.
	 */
	private static PlaceLocationIdentificationLOC createPlaceOfBirth(String placeOfBirth) {
		return new PlaceLocationIdentificationLOC()
				.setLocationFunctionCodeQualifier("180")
				.setLocationIdentification(new LocationIdentificationC517().setLocationName(placeOfBirth));
	}
}
