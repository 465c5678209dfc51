/*
 * Assembles an IFTDGN message of document type VES describing a voyage: free texts, references,
 * transport details, places and times, parties, vessels or containers, and consignments. Setters
 * store single segments in fields, while add methods append to lists. The overridden createMessage
 * joins them into one Iftdgn object in a fixed order. Parties, vessels and consignments are
 * returned as helper objects whose segment groups are already stored or listed here, so callers
 * fill them in afterwards.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.raldarel.bics2.comm.edifact.EdifactNormalizer;
import nl.raldarel.bics2.comm.edifact.iftdgn.BeginningOfMessageBGM;
import nl.raldarel.bics2.comm.edifact.iftdgn.DateTimePeriodDTM;
import nl.raldarel.bics2.comm.edifact.iftdgn.DetailsOfTransportTDT;
import nl.raldarel.bics2.comm.edifact.iftdgn.EquipmentDetailsEQD;
import nl.raldarel.bics2.comm.edifact.iftdgn.FreeTextFTX;
import nl.raldarel.bics2.comm.edifact.iftdgn.Iftdgn;
import nl.raldarel.bics2.comm.edifact.iftdgn.MeasurementsMEA;
import nl.raldarel.bics2.comm.edifact.iftdgn.ReferenceRFF;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup1;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup2;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup3;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup5;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup6;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.DocumentMessageIdentificationC106;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.DocumentMessageNameC002;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentSizeAndTypeC224;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.ModeOfTransportC220;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.ReferenceC506;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TextReferenceC107;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TransportIdentificationC222;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TransportMeansC228;
import nl.raldarel.bics2.comm.eu164.EDateTimeFormat;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.EResponseType;
import nl.raldarel.bics2.comm.eu164.EdiLocation;
import nl.raldarel.bics2.comm.eu164.MessageBuilder;
import nl.raldarel.bics2.comm.messagedispatcher.MessageVersion;
import nl.raldarel.bics2.common.entity.file.ECancelReason;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.personal.EFuelType;

import org.joda.time.ReadableDateTime;
import org.milyn.smooks.edi.EDIWritable;
import org.milyn.smooks.edi.unedifact.model.r41.UNB41;
import org.milyn.smooks.edi.unedifact.model.r41.types.MessageIdentifier;

public final class ErinotBuilder extends MessageBuilder {

    /**
     * Document name code written into the BGM segment.
     */
    private static final String MESSAGE_NAME = "VES";

    private EMessageFunctionCode functionCode;
    private EResponseType responseType;

    /**
     * Each of these single segments stays null until its setter runs; a later call replaces the
     * earlier segment.
     */
    private FreeTextFTX safetyExplanation;
    private FreeTextFTX privacyStatement;
    private SegmentGroup1 transportDocReference;
    private SegmentGroup1 messageReference;

    private FreeTextFTX cancellationInfo;

    private DateTimePeriodDTM departureTime;
    private DateTimePeriodDTM arrivalTime;

    private SegmentGroup3 messageSender;
    private SegmentGroup3 invoiceAddress;

    /**
     * Created in the constructor and filled in place by several setters; createMessage also
     * appends the two times and the references to it.
     */
    private final SegmentGroup2 sg2;
    /**
     * Keyed by qualifier in insertion order: setting a qualifier again replaces its value but
     * keeps its first position, so each qualifier appears at most once. Example: LEN, WID, then
     * LEN again gives LEN with the new value, then WID.
     */
    private final Map<String, ReferenceRFF> references = new LinkedHashMap<>();

    private final List<SegmentGroup5> segmentGroup5 = new ArrayList<>();
    private final List<SegmentGroup6> segmentGroup6 = new ArrayList<>();

    private final MessageVersion version;

    /**
     * The version only feeds the association code in createMessageId. The empty place and time
     * lists and the blank TDT let addLocation, createMessage and the transport setters work on
     * them directly.
     */
    public ErinotBuilder(MessageVersion version) {
        this.version = version;

        sg2 = new SegmentGroup2();
        sg2.setPlaceLocationIdentification(new ArrayList<>());
        sg2.setDateTimePeriod(new ArrayList<>());
        sg2.setDetailsOfTransport(new DetailsOfTransportTDT());
    }

    public void setFunctionCode(EMessageFunctionCode functionCode) {
        Preconditions.checkNotNull(functionCode);
        this.functionCode = functionCode;
    }

    public void setResponseType(EResponseType responseType) {
        Preconditions.checkNotNull(responseType);
        this.responseType = responseType;
    }

    /**
     * personsOnBoard must not be null, as toString is called on it; passengers may be null, in
     * which case Objects.toString gives null for that text part.
     */
    public void setSafetyExplanation(Number personsOnBoard, String signalling, Number passengers) {
        safetyExplanation = SegmentBuilder.createFreeText("SAF",
                personsOnBoard.toString(),
                signalling,
                Objects.toString(passengers, null),
                null);
    }

    /**
     * Written under qualifier ACK: true becomes the text "Y", false becomes "N".
     */
    public void setPrivacyStatement(boolean forwardAllowed) {
        privacyStatement = SegmentBuilder.createFreeText("ACK", forwardAllowed ? "Y" : "N", null, null, null);
    }

    /**
     * cancelReason must not be null; its toString value becomes the text reference id, and the
     * free text goes under qualifier ACD.
     */
    public void setCancellationInfo(ECancelReason cancelReason, String cancelText) {
        cancellationInfo = SegmentBuilder.createFreeText("ACD", cancelText, null, null, null);

        TextReferenceC107 textReferenceC107 = new TextReferenceC107();
        textReferenceC107.setFreeTextIdentification(cancelReason.toString());
        cancellationInfo.setTextReference(textReferenceC107);
    }

    public void setMessageReference(String referenceNumber) {
        messageReference = new SegmentGroup1()
                .setReference(createReference("ACW", referenceNumber));
    }

    /**
     * A null number is ignored and leaves any earlier reference in place, unlike
     * setMessageReference, which always replaces it.
     */
    public void setTransportDocumentReference(String referenceNumber) {
        if (referenceNumber == null) {
            return;
        }

        transportDocReference = new SegmentGroup1()
                .setReference(createReference("FF", referenceNumber));
    }

    /**
     * Reuses the TDT made in the constructor, so this method and setTransportIdentification fill
     * different parts of one segment in either order; the stage qualifier is fixed to 20.
     */
    public void setDetailsOfTransport(String voyageNumber, String modeOfTransport, String convoyType) {
        DetailsOfTransportTDT details = sg2.getDetailsOfTransport();
        details.setTransportStageQualifier("20");
        details.setConveyanceReferenceNumber(voyageNumber);
        details.setModeOfTransport(new ModeOfTransportC220()
                .setModeOfTransportCoded(modeOfTransport));
        details.setTransportMeans(new TransportMeansC228()
                .setTypeOfMeansOfTransportIdentification(convoyType));
    }

    public void setTransportIdentification(String vesselNumber, String codeList, String shipName,
            String nationality) {
        DetailsOfTransportTDT details = sg2.getDetailsOfTransport();

        TransportIdentificationC222 identification = new TransportIdentificationC222();
        identification.setIdOfMeansOfTransportIdentification(vesselNumber);
        identification.setCodeListQualifier(codeList);
        identification.setIdOfTheMeansOfTransport(shipName);
        identification.setNationalityOfMeansOfTransportCoded(nationality);
        details.setTransportIdentification(identification);
    }

    /**
     * Null values are skipped. Example: (11000, 1140, null, null, 3000) adds LEN "11000", WID
     * "1140" and TON "3000", and no DRA or HGT entries.
     */
    public void setTransportDimensions(Number lengthCm, Number widthCm, Number draughtCm, Number heightCm, Number tonnage) {
        setReference("LEN", lengthCm);
        setReference("WID", widthCm);
        setReference("DRA", draughtCm);
        setReference("HGT", heightCm);
        setReference("TON", tonnage);
    }

    public void setNationalVoyageReferenceBE(String reference) {
        setReference("GNB", reference);
    }

    public void setNationalVoyageReferenceFR(String reference) {
        setReference("GNF", reference);
    }

    public void setNationalVoyageReferenceDE(String reference) {
        setReference("GNG", reference);
    }

    public void setNationalVoyageReference(String reference) {
        setReference("GN1", reference);
    }

    /**
     * The list, each vessel and each hull must be non-null, as the stream reads them directly.
     */
    public void setLngInstallationIndicator(List<Vessel> vessels) {
        // Will create segment with reference qualifier "LNG" and as value "Y" when any of the
        // vessels has a hull with fuel type LNG
        if (vessels.stream().anyMatch(v -> v.getHull().getFuelType() == EFuelType.LNG)) {
            // When no hull is LNG, including for an empty list, nothing is added and an earlier
            // LNG entry is left as it was.
            setReference("LNG", "Y");
        }
    }

    /**
     * Converts with toString, e.g. an Integer 250 becomes "250"; null adds nothing.
     */
    private void setReference(String qualifier, Number value) {
        if (value != null) {
            setReference(qualifier, value.toString());
        }
    }

    /**
     * Shared by every reference setter; put replaces an existing entry with the same qualifier.
     */
    private void setReference(String qualifier, String value) {
        if (value != null) {
            references.put(qualifier, createReference(qualifier, value));
        }
    }

    /**
     * Places accumulate in call order; type must be non-null to read its qualifier.
     */
    public void addLocation(ELocationType type, EdiLocation place) {
        sg2.getPlaceLocationIdentification().add(SegmentBuilder.createPlaceLocationIdentification(type.getQualifier(), place));
    }

    /**
     * Qualifier 133 is the one ConsignmentInfo uses for loading time, and 132 below matches
     * discharge time; calling again replaces the stored DTM.
     */
    public void setDepartureTime(ReadableDateTime rdt) {
        departureTime = SegmentBuilder.createDateTimePeriod("133", rdt, EDateTimeFormat.DATE_TIME_SHORT);
    }

    public void setArrivalTime(ReadableDateTime rdt) {
        arrivalTime = SegmentBuilder.createDateTimePeriod("132", rdt, EDateTimeFormat.DATE_TIME_SHORT);
    }

    /**
     * Party qualifier MS; the returned object's sg3 is stored by reference, so it can still be
     * filled in after this call.
     */
    public NameAndAddress setMessageSender(String partyIdentification, String partyName) {
        NameAndAddress nad = new NameAndAddress("MS", partyIdentification, partyName);
        messageSender = nad.sg3;
        return nad;
    }

    /**
     * Same as setMessageSender with party qualifier CG; a later call replaces the stored group.
     */
    public NameAndAddress setInvoiceAddress(String partyIdentification, String partyName) {
        NameAndAddress nad = new NameAndAddress("CG", partyIdentification, partyName);
        invoiceAddress = nad.sg3;
        return nad;
    }

    /**
     * Vessels and container groups share segmentGroup5, so their order in the message is the order
     * of the add calls.
     */
    public VesselEquipmentDetails addVessel(String qualifier, String vesselNumber, String vesselNumberType, String vesselType, String vesselName) {
        VesselEquipmentDetails vessel = new VesselEquipmentDetails(qualifier,
                vesselNumber,
                vesselNumberType,
                vesselType,
                vesselName);
        segmentGroup5.add(vessel.sg5);
        return vessel;
    }

    /**
     * One group 5 per call: an EQD with qualifier CN, the range code and the full/empty code, plus
     * an NR measurement in unit NUM. Example: (RNG_20, code, 4) yields size-type RNG20 with 4
     * passed as the count; containerRange must not be null.
     */
    public void addContainers(EContainerType containerRange, String fullEmptyIndicatorCode, Integer number) {
        SegmentGroup5 sg5 = new SegmentGroup5();

        EquipmentDetailsEQD eqd = new EquipmentDetailsEQD();
        eqd.setEquipmentQualifier("CN");
        EquipmentSizeAndTypeC224 esat = new EquipmentSizeAndTypeC224()
                .setEquipmentSizeAndTypeIdentification(containerRange.getCode());
        eqd.setEquipmentSizeAndType(esat);
        eqd.setFullEmptyIndicatorCoded(fullEmptyIndicatorCode);
        sg5.setEquipmentDetails(eqd);

        MeasurementsMEA nr = SegmentBuilder.createMeasurements("NR", null, null, "NUM", number);
        List<MeasurementsMEA> measurements = Lists.newArrayList(nr);
        sg5.setMeasurements(measurements);

        segmentGroup5.add(sg5);
    }

    /**
     * The consignment's group 6 is listed right away, so the caller fills it through the returned
     * object.
     */
    public ConsignmentInfo addConsignment(int consignmentNumber, String handlingInstructions) {
        ConsignmentInfo consignment = new ConsignmentInfo(consignmentNumber, handlingInstructions);
        segmentGroup6.add(consignment.sg6);
        return consignment;
    }

    @Override
    protected UNB41 createHeader() {
        // The syntax identifier UNOA goes with the UNOA normalizer used in normalize.
        return createHeader("UNOA", "2");
    }

    @Override
    protected EDIWritable createMessage() {
        // Builds the parts in segment order: BGM, free texts, group 1 references, group 2
        // transport data, group 3 parties, group 5 equipment, group 6 consignments.
        Iftdgn iftdgn = new Iftdgn();

        BeginningOfMessageBGM beginningOfMessage = new BeginningOfMessageBGM();
        DocumentMessageNameC002 documentMessageNameC002 = new DocumentMessageNameC002();
        documentMessageNameC002.setDocumentMessageNameCoded(MESSAGE_NAME);
        beginningOfMessage.setDocumentMessageName(documentMessageNameC002);
        DocumentMessageIdentificationC106 documentMessageIdentification = new DocumentMessageIdentificationC106();
        documentMessageIdentification.setDocumentMessageNumber(getMessageId());
        beginningOfMessage.setDocumentMessageIdentification(documentMessageIdentification);
        // Throws NullPointerException if setFunctionCode or setResponseType was never called.
        beginningOfMessage.setMessageFunctionCoded(functionCode.getCode());
        beginningOfMessage.setResponseTypeCoded(responseType.getCode());
        iftdgn.setBeginningOfMessage(beginningOfMessage);
        
        // The three free texts go in this fixed order whatever the order of the setter calls; any
        // of them may still be null here.
        iftdgn.setFreeText(newList(safetyExplanation, privacyStatement, cancellationInfo));
        iftdgn.setSegmentGroup1(newList(messageReference, transportDocReference));

        // The times are appended to the list kept by sg2, which lives as long as the builder, so
        // each createMessage call adds them once more.
        sg2.getDateTimePeriod().add(departureTime);
        sg2.getDateTimePeriod().add(arrivalTime);

        // A new list of the map's values, ordered by the first insertion of each qualifier.
        sg2.setReference(new ArrayList<>(references.values()));
        iftdgn.setSegmentGroup2(sg2);

        iftdgn.setSegmentGroup3(newList(messageSender, invoiceAddress));

        // The lists are passed as they are, so vessels, containers and consignments keep the order
        // of their add calls.
        iftdgn.setSegmentGroup5(segmentGroup5);

        iftdgn.setSegmentGroup6(segmentGroup6);

        return iftdgn;
    }

    @Override
    protected MessageIdentifier createMessageId() {
        // Identifies the message as IFTDGN, directory D 98B, under agency UN.
        MessageIdentifier msgId = new MessageIdentifier();
        msgId.setId("IFTDGN");
        msgId.setVersionNum("D");
        msgId.setReleaseNum("98B");
        msgId.setControllingAgencyCode("UN");
        // Major and minor versions are joined with no separator, e.g. version 1.2 gives "ERI12".
        msgId.setAssociationAssignedCode("ERI" + version.getMajorVersion() + version.getMinorVersion());
        return msgId;
    }

    /**
     * Shared by the reference map and both group 1 references; qualifier and number are stored as
     * given.
     */
    private static ReferenceRFF createReference(String qualifier, String number) {
        ReferenceRFF reference = new ReferenceRFF();
        ReferenceC506 ref = new ReferenceC506();
        ref.setReferenceQualifier(qualifier);
        ref.setReferenceNumber(number);
        reference.setReference(ref);
        return reference;
    }

    @Override
    protected boolean includeUnaSegment() {
        return false;
    }

    @Override
    protected String normalize(String rawValue) {
        return EdifactNormalizer.normalizeUnoa(rawValue);
    }

}
