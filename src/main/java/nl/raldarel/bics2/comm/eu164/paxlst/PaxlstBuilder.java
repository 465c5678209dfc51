/*
 * Builds an outgoing PAXLST EDIFACT crew, passenger or stowaway list from setter calls and
 * supplies the segment model, message identifier and UNB header to MessageBuilder through its
 * overridden hooks. The setters store segments in fields or change the one SegmentGroup2 made in
 * the constructor, and createMessage puts them together when the message is built. setMessageType
 * must be called before addPersonDetails, which reads the person type at once. messageType and
 * functionCode must both be set before createMessage runs, since it calls getCode on each.
 */
package nl.raldarel.bics2.comm.eu164.paxlst;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.EdifactNormalizer;
import nl.raldarel.bics2.comm.edifact.paxlst.BeginningOfMessageBGM;
import nl.raldarel.bics2.comm.edifact.paxlst.DateTimePeriodDTM;
import nl.raldarel.bics2.comm.edifact.paxlst.NameAndAddressNAD;
import nl.raldarel.bics2.comm.edifact.paxlst.Paxlst;
import nl.raldarel.bics2.comm.edifact.paxlst.PlaceLocationIdentificationLOC;
import nl.raldarel.bics2.comm.edifact.paxlst.ReferenceRFF;
import nl.raldarel.bics2.comm.edifact.paxlst.SegmentGroup2;
import nl.raldarel.bics2.comm.edifact.paxlst.SegmentGroup3;
import nl.raldarel.bics2.comm.edifact.paxlst.SegmentGroup4;
import nl.raldarel.bics2.comm.edifact.paxlst.TransportInformationTDT;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DateTimePeriodC507;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageIdentificationC106;
import nl.raldarel.bics2.comm.edifact.paxlst.field.DocumentMessageNameC002;
import nl.raldarel.bics2.comm.edifact.paxlst.field.LocationIdentificationC517;
import nl.raldarel.bics2.comm.edifact.paxlst.field.ModeOfTransportC220;
import nl.raldarel.bics2.comm.edifact.paxlst.field.ReferenceC506;
import nl.raldarel.bics2.comm.edifact.paxlst.field.RelatedLocationOneIdentificationC519;
import nl.raldarel.bics2.comm.edifact.paxlst.field.RelatedLocationTwoIdentificationC553;
import nl.raldarel.bics2.comm.edifact.paxlst.field.TransportIdentificationC222;
import nl.raldarel.bics2.comm.edifact.paxlst.field.TransportMeansC001;
import nl.raldarel.bics2.comm.eu164.EDateTimeFormat;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.EdiLocation;
import nl.raldarel.bics2.comm.eu164.MessageBuilder;

import org.joda.time.LocalDate;
import org.joda.time.ReadableDateTime;
import org.milyn.smooks.edi.EDIWritable;
import org.milyn.smooks.edi.unedifact.model.r41.UNB41;
import org.milyn.smooks.edi.unedifact.model.r41.types.MessageIdentifier;

public final class PaxlstBuilder extends MessageBuilder {

	//document details
	private EPaxlstMessageType messageType;
	//message function
	private EMessageFunctionCode functionCode;

	//client reference
	private ReferenceRFF reference;
	//notification date
	private DateTimePeriodDTM notificationDate;
	//port of departure
	private SegmentGroup3 portOfDeparture;
	//last port of call
	private SegmentGroup3 lastPortOfCall;
	//port of arrival
	private SegmentGroup3 portOfArrival;
	//details of transport and arrival time
	private final SegmentGroup2 segmentGroup2;
	//person details
	private final List<SegmentGroup4> segmentGroup4;

	/**
	 * Creates the TDT with stage code "20" up front, so setDetailsOfTransport and
	 * setTransportIdentification can fill the same segment in either order.
	 */
	public PaxlstBuilder() {
		segmentGroup2 = new SegmentGroup2();
		segmentGroup4 = new ArrayList<>();

		TransportInformationTDT details = new TransportInformationTDT();
		details.setTransportStageCodeQualifier(PaxlstConstants.TRANSPORT_STAGE_CODE);
		segmentGroup2.setTransportInformation(details);
	}

	public void setFunctionCode(EMessageFunctionCode functionCode) {
		// Throws NullPointerException at once for null, rather than later during createMessage.
		Preconditions.checkNotNull(functionCode);
		this.functionCode = functionCode;
	}

	public void setMessageType(EPaxlstMessageType messageType) {
		// Persons already added keep the party code they were given, because addPersonDetails
		// copies the code when it is called.
		this.messageType = messageType;
	}

	public void setMessageReference(String previousMessageId) {
		// Replaces any earlier reference; ACW marks the id as that of a previous message.
		reference = new ReferenceRFF().setReference(
				new ReferenceC506()
				.setReferenceCodeQualifier("ACW") //previous message
				.setReferenceIdentifier(previousMessageId));
	}

	public void setNotificationDate(LocalDate date) {
		// The date is written as text in EDateTimeFormat.DATE together with that format's code, so
		// a reader knows how to parse it.
		DateTimePeriodC507 dateTimePeriod = new DateTimePeriodC507()
				.setDateOrTimeOrPeriodFunctionCodeQualifier("184")
				.setDateOrTimeOrPeriodText(EDateTimeFormat.DATE.format(date))
				.setDateOrTimeOrPeriodFormatCode(EDateTimeFormat.DATE.getCode());
		notificationDate = new DateTimePeriodDTM().setDateTimePeriod(dateTimePeriod);
	}

	public void setDetailsOfTransport(String voyageNumber, String modeOfTransport, String convoyType) {
		// Only the journey id, mode and means are replaced; the stage qualifier and any transport
		// identification stay as they were.
		TransportInformationTDT details = segmentGroup2.getTransportInformation();
		details.setMeansOfTransportJourneyIdentifier(voyageNumber);
		details.setModeOfTransport(new ModeOfTransportC220().setTransportModeNameCode(modeOfTransport));
		details.setTransportMeans(new TransportMeansC001().setTransportMeansDescriptionCode(convoyType));
	}

	public void setTransportIdentification(String vesselNumber, String vesselNumberType, String shipName, String nationality) {
		TransportInformationTDT details = segmentGroup2.getTransportInformation();
		// Each call replaces the whole C222 composite on the shared TDT.
		TransportIdentificationC222 identification = new TransportIdentificationC222();
		// Means of transport identification
		identification.setTransportMeansIdentificationNameIdentifier(vesselNumber);
		identification.setCodeListIdentificationCode(vesselNumberType);
		identification.setTransportMeansIdentificationName(shipName);
		identification.setTransportMeansNationalityCode(nationality);
		details.setTransportIdentification(identification);
	}

	public void setArrivalTime(ReadableDateTime dateTime) {
		DateTimePeriodC507 dtPeriod = new DateTimePeriodC507();
		dtPeriod.setDateOrTimeOrPeriodFunctionCodeQualifier("132");
		dtPeriod.setDateOrTimeOrPeriodText(dateTime.toString(EDateTimeFormat.DATE_TIME.format(dateTime)));
		dtPeriod.setDateOrTimeOrPeriodFormatCode(EDateTimeFormat.DATE_TIME.getCode());
		// The arrival time goes into SegmentGroup2 beside the transport details, while the
		// notification date is stored at message level.
		segmentGroup2.setDateTimePeriod(new DateTimePeriodDTM().setDateTimePeriod(dtPeriod));
	}

	public void setPortOfDeparture(EdiLocation location) {
		// Each port is kept as its own SegmentGroup3; createMessage always lists departure, last
		// port of call and arrival in that order.
		portOfDeparture = createLocation("5", location);
	}

	public void setLastPortOfCall(EdiLocation location) {
		lastPortOfCall = createLocation("125", location);
	}

	public void setPortOfArrival(EdiLocation location) {
		portOfArrival = createLocation("60", location);
	}

	/**
	 * Each call appends a new person group whose NAD carries the current type's party code, for
	 * example "FL" for PASSENGER_LIST. The returned PersonDetails wraps that group for the caller
	 * to fill in.
	 */
	public PersonDetails addPersonDetails() {
		SegmentGroup4 sg4 = new SegmentGroup4();
		sg4.setNameAndAddress(new NameAndAddressNAD().setPartyFunctionCodeQualifier(messageType.getPersonType()));
		segmentGroup4.add(sg4);
		return new PersonDetails(sg4);

	}

	//----------------------------------------------------------------------------
	//Utilities
	//----------------------------------------------------------------------------


	private static SegmentGroup3 createLocation(String code, EdiLocation location) {
		// Copies the EdiLocation's id and name, terminal code and name, and fairway section code
		// and HM into the LOC composites C517, C519 and C553.
		PlaceLocationIdentificationLOC loc = new PlaceLocationIdentificationLOC();
		loc.setLocationFunctionCodeQualifier(code);
		loc.setLocationIdentification(new LocationIdentificationC517()
				.setLocationNameCode(location.getLocationId())
				.setLocationName(location.getLocation()));
		loc.setRelatedLocationOneIdentification(new RelatedLocationOneIdentificationC519()
		.setFirstRelatedLocationNameCode(location.getTerminalCode())
		.setFirstRelatedLocationName(location.getTerminalName()));
		loc.setRelatedLocationTwoIdentification(new RelatedLocationTwoIdentificationC553()
		.setSecondRelatedLocationNameCode(location.getFairwaySectionCode())
		.setSecondRelatedLocationName(location.getFairwaySectionHM()));

		return new SegmentGroup3().setPlaceLocationIdentification(loc);
	}

	@Override
	protected EDIWritable createMessage() {
		Paxlst paxlst = new Paxlst();

		BeginningOfMessageBGM beginningOfMessage = new BeginningOfMessageBGM();
		DocumentMessageNameC002 documentMessageName = new DocumentMessageNameC002();
		documentMessageName.setDocumentNameCode(messageType.getCode());
		documentMessageName.setDocumentName(messageType.getDocumentName());
		beginningOfMessage.setDocumentMessageName(documentMessageName);
		DocumentMessageIdentificationC106 documentMessageIdentification = new DocumentMessageIdentificationC106();
		// The document identifier comes from getMessageId in MessageBuilder, so the BGM and the
		// message header share the same id.
		documentMessageIdentification.setDocumentIdentifier(getMessageId());
		beginningOfMessage.setDocumentMessageIdentification(documentMessageIdentification);
		beginningOfMessage.setMessageFunctionCode(functionCode.getCode());
		paxlst.setBeginningOfMessage(beginningOfMessage);
		paxlst.setReference(reference);
		paxlst.setDateTimePeriod(Lists.newArrayList(notificationDate));
		// Recomputed on each build from the three current port fields, so the group list follows
		// later setter calls.
		segmentGroup2.setSegmentGroup3(newList(portOfDeparture, lastPortOfCall, portOfArrival));
		paxlst.setSegmentGroup2(Lists.newArrayList(segmentGroup2));
		paxlst.setSegmentGroup4(segmentGroup4);

		return paxlst;
	}

	@Override
	protected MessageIdentifier createMessageId() {
		MessageIdentifier msgId = new MessageIdentifier();
		// Identifies the message as PAXLST D 05A under agency UN with association code ERI10, as
		// PaxlstConstants defines.
		msgId.setId(PaxlstConstants.MESSAGE_TYPE);
		msgId.setVersionNum(PaxlstConstants.MESSAGE_VERSION_NUMBER);
		msgId.setReleaseNum(PaxlstConstants.MESSAGE_RELEASE_NUMBER);
		msgId.setControllingAgencyCode(PaxlstConstants.CONTROLLING_AGENCY);
		msgId.setAssociationAssignedCode(PaxlstConstants.ASSOCIATION_ASSIGNED_CODE);
		return msgId;
	}

	@Override
	protected UNB41 createHeader() {
		// The interchange header uses syntax UNOC version 2, which matches the UNOC normalization
		// below.
		return createHeader(PaxlstConstants.SYNTAX_IDENTIFIER, PaxlstConstants.SYNTAX_VERSION_NUMBER);
	}

	@Override
	protected boolean includeUnaSegment() {
		// Tells MessageBuilder to write the UNA service string advice before the interchange.
		return true;
	}

 	@Override
	protected String normalize(String rawValue) {
 		// Field values are made to fit the UNOC character set declared in the header.
 		return EdifactNormalizer.normalizeUnoc(rawValue);
	}
}
