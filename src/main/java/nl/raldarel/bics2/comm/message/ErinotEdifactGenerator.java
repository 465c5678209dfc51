/*
 * Builds an ERINOT notification from a cargo voyage by filling an ErinotBuilder one segment at a
 * time and wrapping the rendered text in a Message. generateErinot takes a message id from the id
 * generator and creates the builder from the configured version. It links the previous message for
 * any function code other than NEW, then hands off to buildErinot. buildErinot adds, in a fixed
 * sequence, the header fields, transport details, locations, addresses, vessels, container counts
 * and consignments, and renders only at the end. The version decides the output format, the
 * language of names and whether the sender's mailbox and email are sent.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.util.Collection;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.EResponseType;
import nl.raldarel.bics2.comm.eu164.EdiLocation;
import nl.raldarel.bics2.comm.eu164.FixedLengthNumber;
import nl.raldarel.bics2.comm.eu164.erinot.ConsignmentInfo;
import nl.raldarel.bics2.comm.eu164.erinot.DangerousGoods;
import nl.raldarel.bics2.comm.eu164.erinot.EContainerType;
import nl.raldarel.bics2.comm.eu164.erinot.ELocationType;
import nl.raldarel.bics2.comm.eu164.erinot.ErinotBuilder;
import nl.raldarel.bics2.comm.eu164.erinot.ErinotConstants;
import nl.raldarel.bics2.comm.eu164.erinot.GoodsItemDetails;
import nl.raldarel.bics2.comm.eu164.erinot.NameAndAddress;
import nl.raldarel.bics2.comm.eu164.erinot.SplitGoodsPlacement11;
import nl.raldarel.bics2.comm.eu164.erinot.SplitGoodsPlacement13;
import nl.raldarel.bics2.comm.eu164.erinot.VesselEquipmentDetails;
import nl.raldarel.bics2.comm.messagedispatcher.MessageVersion;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.convoy.ConvoyDimensions;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPConsignment;
import nl.raldarel.bics2.common.entity.compound.CPConvoy;
import nl.raldarel.bics2.common.entity.file.CancellationInfo;
import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.Consignment;
import nl.raldarel.bics2.common.entity.file.Container;
import nl.raldarel.bics2.common.entity.file.ContainerNumbers;
import nl.raldarel.bics2.common.entity.file.ECargoStatus;
import nl.raldarel.bics2.common.entity.file.GoodItem;
import nl.raldarel.bics2.common.entity.file.GrossWeight;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.file.Waypoint;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.personal.Hull;
import nl.raldarel.bics2.common.entity.refdata.DangerousGood;
import nl.raldarel.bics2.common.entity.refdata.IGood;
import nl.raldarel.bics2.common.entity.refdata.IsrsCode;
import nl.raldarel.bics2.common.entity.refdata.Location;
import nl.raldarel.bics2.common.entity.refdata.NonDangerousGood;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;
import nl.raldarel.bics2.common.entity.refdata.VesselType;

import org.joda.time.DateTime;

/**
 * EDIFACT implementation for ERINOT.
 */
public final class ErinotEdifactGenerator implements IErinotGenerator {

    /**
     * Called once per message with the sender id; the returned id is both the builder's reference
     * number and the id of the returned Message.
     */
    private final IMessageIdGenerator messageIdGenerator;
    /**
     * Read once per message, in buildErinot, to stamp the generation time.
     */
    private final Supplier<DateTime> datetimeSupplier;
    /**
     * Gives the message format (line breaks only for EDIFACT), the language used for every name,
     * and whether the sender's mailbox and email are included.
     */
    private final MessageVersion version;

    /**
     * Stores its arguments without null checks, so a null dependency only fails when
     * generateErinot runs.
     */
    public ErinotEdifactGenerator(IMessageIdGenerator messageIdGenerator, Supplier<DateTime> datetimeSupplier, MessageVersion version) {
        this.messageIdGenerator = messageIdGenerator;
        this.datetimeSupplier = datetimeSupplier;
        this.version = version;
    }

    @Override
    public Message generateErinot(ErinotGenerationInput input, EMessageFunctionCode messageFunction) {
        String messageId = messageIdGenerator.newMessageId(input.getSenderConfig().getSenderId());
        ErinotBuilder builder = createErinotBuilder(messageId, messageFunction);
        if (messageFunction != EMessageFunctionCode.NEW) {
            builder.setMessageReference(input.getPreviousMessageId());
        }
        String erinot = buildErinot(input, builder);
        return formatMessage(erinot, messageId);
    }

    private ErinotBuilder createErinotBuilder(String messageId, EMessageFunctionCode messageFunctionCode) {
        ErinotBuilder builder = new ErinotBuilder(version);
        builder.setMessageReferenceNumber(messageId);
        builder.setFunctionCode(messageFunctionCode);
        // CRLF is switched on only when the version's format is EDIFACT; other formats are
        // rendered without line breaks.
        builder.setIncludeCRLF(version.getMessageFormat() == EMessageFormat.EDIFACT);
        return builder;
    }

    private String buildErinot(ErinotGenerationInput input, ErinotBuilder builder) {
        // Throws NullPointerException if the voyage has no entity, before any voyage data reaches
        // the builder.
        CargoVoyage cv = Preconditions.checkNotNull(input.getVoyage().entity());

        builder.setSenderId(input.getSenderConfig().getSenderId());
        // The recipient is the provider's numeric id written as a decimal string.
        builder.setRecipientId(String.valueOf(input.getProvider().getGebruikerId()));
        builder.setGenerationDateTime(datetimeSupplier.get());
        builder.setResponseType(EResponseType.NO_ACK_NEEDED);
        builder.setCommonAccessReference(input.getVoyage().getCommonAccessReference());
        String signalling = cv.getSignalling() == null ? null : cv.getSignalling().getRawValue();
        // A null person count becomes PERSONS_ON_BOARD_UNKNOWN, while a null passenger count stays
        // null; signalling is null when the voyage has none.
        builder.setSafetyExplanation(MoreObjects.firstNonNull(fixedLengthNumber(cv.getNbPersons(), ErinotConstants.PERSONS_LENGTH), ErinotConstants.PERSONS_ON_BOARD_UNKNOWN),
                signalling, fixedLengthNumber(cv.getNbPassengers(), ErinotConstants.PASSENGERS_LENGTH));
        builder.setPrivacyStatement(input.getSenderConfig().isAllowForwardErinot());
        builder.setTransportDocumentReference(cv.getTransportDocument());

        // The naming vessel supplies the hull identity used for transport identification.
        Vessel namingVessel = input.getVoyage().namingVessel();
        setTransportDetails(builder, input.getVoyage(), cv, namingVessel);

        builder.setNationalVoyageReferenceBE(cv.getNationalVoyageReferenceBE());
        builder.setNationalVoyageReferenceFR(cv.getNationalVoyageReferenceFR());
        builder.setNationalVoyageReferenceDE(cv.getNationalVoyageReferenceDE());
        builder.setNationalVoyageReference(cv.getNationalVoyageReference());
        builder.setLngInstallationIndicator(input.getVoyage().getCPConvoy().getVessels());

        ELanguage language = version.getLanguage();
        addLocations(input.getVoyage(), builder, language);

        // Departure uses the origin's ETD and arrival uses the destination's ETA.
        builder.setDepartureTime(input.getVoyage().getOrigin().getEtd());
        builder.setArrivalTime(input.getVoyage().getDestination().getEta());

        addSenderAddress(input.getSenderConfig(), input.getSenderAddress(), builder);

        addInvoiceAddressIfNotNull(builder, cv.getInvoiceAddress());
        addCancellationInfoIfNotNull(builder, cv.getCancellationInfo());
        addVessels(input.getVoyage(), builder);
        addContainerMatrix(input.getVoyage(), builder);
        addConsignments(input.getVoyage(), builder, language);

        // Rendering happens here, after every segment has been added; the builder is not read
        // before this point.
        return builder.toString();
    }

    /**
     * Passes null through, so callers can fall back with firstNonNull or leave an optional field
     * out; otherwise it pairs the value with its field width, e.g. (7, PERSONS_LENGTH).
     */
    private static FixedLengthNumber fixedLengthNumber(Integer value, int length) {
        if (value == null) {
            return null;
        }
        return new FixedLengthNumber(value, length);
    }

    private Message formatMessage(String erinot, String messageId) {
        return new Message(version.getMessageFormat(), EMessageType.ERINOT, messageId, erinot);
    }

    /**
     * The sender address is dereferenced without a null check, unlike the invoice address, so it
     * must be present. Mailbox and email are added only when the version expects a response.
     */
    private void addSenderAddress(SenderConfigReadOnly senderConfig, Address senderAddress, ErinotBuilder builder) {
        NameAndAddress nad = builder.setMessageSender(
                senderAddress.getIdentification(), senderAddress.getOrganization());
        nad.setStreet(senderAddress.getStreet());
        nad.setCity(senderAddress.getCity());
        nad.setPostalCode(senderAddress.getZipCode());
        nad.setCountryCode(senderAddress.getCountryCode());
        if (version.isResponseExpected()) {
            nad.setEdiMailboxNumber(senderConfig.getEdiMailboxNumber());
            nad.setEmailAddress(EriUtils.formatEmailAddress(senderConfig.getEmailAddress()));
        }
    }

    /**
     * Fills three segments: the voyage number, transport mode and the convoy type's RPSS id; the
     * naming vessel's hull id, code list, name and nationality; and the convoy dimensions. A zero
     * dimension is left out, except draught, which falls back to DRAUGHT_UNKNOWN, e.g. width 0
     * gives null and draught 0 gives DRAUGHT_UNKNOWN.
     */
    private static void setTransportDetails(ErinotBuilder builder, CPCargoVoyage voyage, CargoVoyage cv, Vessel namingVessel) {
        Hull hull = namingVessel.getHull();
        CPConvoy convoy = voyage.getCPConvoy();
        VesselType type = convoy.getConvoyType();
        builder.setDetailsOfTransport(
                cv.getNumber(),
                cv.getTransportMode().getRawValue(),
                type.getRpssId());
        builder.setTransportIdentification(
                hull.getIdentification(),
                hull.getCodeList().getRawValue(),
                hull.getName(),
                namingVessel.getNationality());
        ConvoyDimensions dimensions = convoy.getDimensions();
        builder.setTransportDimensions(
                zeroToNull(dimensions.getLengthCm()),
                zeroToNull(dimensions.getWidthCm()),
                MoreObjects.firstNonNull(zeroToNull(dimensions.getDraughtCm()), ErinotConstants.DRAUGHT_UNKNOWN),
                zeroToNull(dimensions.getHeightCm()),
                voyage.getTonnage());
    }

    /**
     * Treats 0 as "not set" and otherwise returns the boxed value.
     */
    private static Number zeroToNull(int value) {
        return value == 0 ? null : value;
    }

    /**
     * With no consignments, a single dummy consignment is written. Otherwise the seagoing flag is
     * read once and passed down to choose the IMD or ADN scheme for each dangerous good.
     * Consignment numbers come from the mapping done in IErinotGenerator.mapToErinot.
     */
    private void addConsignments(CPCargoVoyage voyage, ErinotBuilder builder, ELanguage language) {
        Collection<CPConsignment> consignments = voyage.getConsignments();
        if (consignments.isEmpty()) {
            addEmptyConsignment(builder);
        } else {
            boolean seagoing = voyage.entity().isSeagoing();
            for (ErinotConsignment eriConsignment : IErinotGenerator.mapToErinot(consignments)) {
                addConsignment(eriConsignment, seagoing, builder, language);
            }
        }
    }

    private void addEmptyConsignment(ErinotBuilder builder) {
        // Uses handling code "T", the same code convert gives for a null or TRANSIT status.
        ConsignmentInfo consignmentInfo = builder.addConsignment(ErinotConstants.DUMMY_CONSIGNMENT_NO, "T");
        addEmptyGoodItem(consignmentInfo);
    }

    /**
     * A dummy good item still carries a dummy dangerous-goods block, as every goods item written
     * here does.
     */
    private void addEmptyGoodItem(ConsignmentInfo consignmentInfo) {
        GoodsItemDetails gid = consignmentInfo.addGoodsItemDetails(ErinotConstants.DUMMY_GOOD_ITEM_NO);
        createDummyDgs(gid);
    }

    /**
     * Cargo sender and receiver are added only when present. Good items are numbered from 1 in
     * iteration order, so three items get 1, 2 and 3; an empty list yields one dummy item instead.
     */
    private void addConsignment(ErinotConsignment eriConsignment, boolean seagoing, ErinotBuilder builder, ELanguage language) {
        Consignment cni = eriConsignment.getConsignment();
        ConsignmentInfo ci = builder.addConsignment(eriConsignment.getConsignmentNo(), convert(cni.getHandling()));
        ci.addDischargeTime(cni.getDischargeDateTime());
        ci.addLoadingTime(cni.getLoadingDateTime());
        ci.addLoadingPlace(createPlace(cni.getLoadingLocation(), language));
        ci.addDischargePlace(createPlace(cni.getDischargeLocation(), language));
        Address sender = cni.getSenderAddress();
        if (sender != null) {
            ci.addCargoSender(sender.getEdiMailbox(), sender.getOrganization(), sender.getVatNumber(),
                    sender.getStreet(), sender.getCity());
        }
        Address receiver = cni.getRecipientAddress();
        if (receiver != null) {
            ci.addCargoReceiver(receiver.getEdiMailbox(), receiver.getOrganization(), receiver.getVatNumber(),
                    receiver.getStreet(), receiver.getCity());
        }
        if (eriConsignment.getGoodItems().isEmpty()) {
            addEmptyGoodItem(ci);
        } else {
            int gidNo = 1;
            for (GoodItem goodItem : eriConsignment.getGoodItems()) {
                GoodsItemDetails gid = ci.addGoodsItemDetails(gidNo);

                addGoodItem(goodItem, seagoing, language, gid);
                gidNo++;
            }
        }
    }

    /**
     * Inner packages are written only when both the count and the packing type are set. A
     * dangerous good gets its real dangerous-goods block. A non-dangerous good gets its own info
     * plus a dummy block. Either way, the hull and container placements are then attached to that
     * block.
     */
    private void addGoodItem(GoodItem goodItem, boolean seagoing, ELanguage language, GoodsItemDetails gid) {
        if (goodItem.getNbInnerPackages() != null && goodItem.getInnerPackingType() != null) {
            gid.setNrOfInnerPackages(goodItem.getNbInnerPackages(), goodItem.getInnerPackingType().getPackId());
        }
        IGood good = goodItem.getGood();

        String customsStatusCode = IErinotGenerator.getCustomsStatusCodeErinot(goodItem.getCustomsStatus());
        gid.addExtraGoodsInfo(goodItem.isDangerousGood(), good.getHsCode(), customsStatusCode, goodItem.getCustomsDocRef());

        Hull hull = goodItem.getHull();

        if (goodItem.isDangerousGood()) {
            DangerousGoods dgs = addDangerousGood(gid, goodItem, seagoing, language);
            addSplitGoodsPlacement(dgs, goodItem, hull);
        } else {
            addNonDangerousGood(gid, goodItem, hull, language);
        }
    }

    /**
     * The name is cut to GOOD_NAME_LENGTH and the NST code is formatted to NST_LENGTH_ERI. The
     * hull placement under the goods item uses fixed-length weight and volume, which are null when
     * unset. The same placements are then repeated under a dummy dangerous-goods block.
     */
    private void addNonDangerousGood(GoodsItemDetails gid, GoodItem goodItem, Hull hull, ELanguage language) {
        NonDangerousGood ndg = goodItem.getNonDangerousGood();
        String goodName = EriUtils.shorten(ndg.getName(language), getGoodLength());
        gid.addNonDangerousGoodsInfo(goodName, IErinotGenerator.formatNstCode(ndg.getNstrCode(), getNstLength()), ndg.getHsCode());

        SplitGoodsPlacement11 sgp = gid.addSplitGoodsPlacement(hull.getIdentification(), hull.getCodeList().getRawValue());
        sgp.setWeight(fixedLengthNumber(goodItem.getGrossWeightKg(), ErinotConstants.GROSS_WEIGHT_LENGTH));
        sgp.setVolume(fixedLengthNumber(goodItem.getVolumeM3(), ErinotConstants.VOLUME_LENGTH));

        DangerousGoods dgs = createDummyDgs(gid);
        addSplitGoodsPlacement(dgs, goodItem, hull);
    }

    private int getNstLength() {
        return ErinotConstants.NST_LENGTH_ERI;
    }

    /**
     * Uses fixed placeholder scheme, class and UN values with the name "DUMMY" and DUMMY_WEIGHT.
     * The language is English whatever the version's language is.
     */
    private DangerousGoods createDummyDgs(GoodsItemDetails gid) {
        DangerousGoods dgs = gid.setDangerousGoods("IMD", "0.0", "0000");
        dgs.addGoodName("DUMMY", null, false, getLanguage(ELanguage.EN));
        dgs.setWeight(ErinotConstants.DUMMY_WEIGHT);
        return dgs;
    }

    /**
     * Always adds a hull placement with the item's weight and volume. With a container, it adds a
     * second placement keyed by container number, carrying the container type id and its stowage
     * location under qualifier "147". A third placement follows only when the container's gross
     * weight has both a type and a value. The container's gross weight object itself is assumed
     * non-null.
     */
    private void addSplitGoodsPlacement(DangerousGoods dgs, GoodItem goodItem, Hull hull) {
        SplitGoodsPlacement13 sgp = dgs.addSplitGoodsPlacement(hull.getIdentification(), hull.getCodeList().getRawValue());
        sgp.setWeight(goodItem.getGrossWeightKg());
        sgp.setVolume(goodItem.getVolumeM3());

        Container container = goodItem.getContainer();
        if (container != null) {
            SplitGoodsPlacement13 sgp2 = dgs.addSplitGoodsPlacement(container.getNumber(), null);
            sgp2.setWeight(goodItem.getGrossWeightKg(), container.getType().getContId());
            sgp2.setVolume(goodItem.getVolumeM3());
            sgp2.setStowageLocation(container.getStowageLocation(), "147");

            GrossWeight grossWeight = container.getGrossWeight();
            if (grossWeight.getType() != null && grossWeight.getWeightKg() != null) {
                SplitGoodsPlacement13 sgp3 = dgs.addSplitGoodsPlacement(container.getNumber(), null);
                sgp3.setGrossWeight(grossWeight.getWeightKg(), grossWeight.getType());
            }
        } else {
            // Without a container, a tank location adds a placement keyed "NA", with qualifier
            // "ZZZ" and weight code "TALL"; with neither, only the hull placement is written.
            if (goodItem.getTankLocation() != null) {
                SplitGoodsPlacement13 sgp2 = dgs.addSplitGoodsPlacement("NA", null);
                sgp2.setStowageLocation(goodItem.getTankLocation(), "ZZZ");
                sgp2.setWeight(goodItem.getGrossWeightKg(), "TALL");
            }
        }
    }

    /**
     * Seagoing voyages use the IMO class under scheme "IMD"; all others use the ADN class under
     * scheme "ADN". The UN number, classification code and packing group come from the reference
     * data. Unlike the non-dangerous path, weight is passed as a plain number rather than a
     * fixed-length one.
     */
    private DangerousGoods addDangerousGood(GoodsItemDetails gid, GoodItem goodItem, boolean seagoing, ELanguage language) {
        DangerousGood dg = goodItem.getDangerousGood();
        String hazardCodeIdentification = seagoing ? dg.getImoClass() : dg.getAdnrClass();
        String classType;
        if (seagoing) {
            classType = "IMD";
        } else {
            classType = "ADN";
        }
        DangerousGoods dgs = gid.setDangerousGoods(classType, hazardCodeIdentification, dg.getUNNr());
        dgs.setDangerClassificationCode(dg.getAdnrClassif());
        dgs.setPackingGroup(IErinotGenerator.getPackingGroup(dg));
        dgs.addGoodName(EriUtils.shorten(dg.getName(language), getGoodLength()), goodItem.getAdditionalInfo(),
                goodItem.isExemptFromSignalling(), getLanguage(language));
        dgs.setWeight(goodItem.getGrossWeightKg());
        return dgs;
    }

    private String getLanguage(ELanguage language) {
        // A null language gives a null language code.
        return language != null ? language.getValue() : null;
    }

    private int getGoodLength() {
        return ErinotConstants.GOOD_NAME_LENGTH;
    }

    /**
     * A null status and TRANSIT both map to "T", DISCHARGE to "LDI" and LOAD to "LLO". Any other
     * enum constant throws AssertionError, so each new ECargoStatus constant needs a case here.
     */
    private static String convert(ECargoStatus status) {
        if (status == null) {
            return "T";
        }
        switch (status) {
            case DISCHARGE:
                return "LDI";
            case LOAD:
                return "LLO";
            case TRANSIT:
                return "T";
            default:
                throw new AssertionError("Unexpected value " + status);
        }
    }

    /**
     * Writes counts in the order full (indicator "5"), empty ("4") and no-volume ("6"), each for
     * the 20, 30 and 40 ranges. The override objects are assumed non-null.
     */
    private void addContainerMatrix(CPCargoVoyage voyage, ErinotBuilder builder) {
        ContainerNumbers fullContainers = voyage.entity().getFullContainerNbsOverride();
        ContainerNumbers emptyContainers = voyage.entity().getEmptyContainerNbsOverride();
        ContainerNumbers noVolumeContainers = voyage.entity().getNoVolumeContainerNbsOverride();
        addContainers(builder, EContainerType.RNG_20, "5", fullContainers.getNb2029());
        addContainers(builder, EContainerType.RNG_30, "5", fullContainers.getNb3039());
        addContainers(builder, EContainerType.RNG_40, "5", fullContainers.getNb40EM());
        addEmptyContainers(builder, emptyContainers);
        addContainers(builder, EContainerType.RNG_20, "6", noVolumeContainers.getNb2029());
        addContainers(builder, EContainerType.RNG_30, "6", noVolumeContainers.getNb3039());
        addContainers(builder, EContainerType.RNG_40, "6", noVolumeContainers.getNb40EM());
    }

    private void addEmptyContainers(ErinotBuilder builder, ContainerNumbers emptyContainers) {
        addContainers(builder, EContainerType.RNG_20, "4", emptyContainers.getNb2029());
        addContainers(builder, EContainerType.RNG_30, "4", emptyContainers.getNb3039());
        addContainers(builder, EContainerType.RNG_40, "4", emptyContainers.getNb40EM());
    }

    private static void addContainers(ErinotBuilder builder, EContainerType containerRange,
            String fullEmptyIndicatorCode, Integer number) {
        // Null and zero counts are skipped, e.g. a full 20-29 count of 3 gives one entry and a
        // count of 0 gives none.
        if (number != null && number != 0) {
            builder.addContainers(containerRange, fullEmptyIndicatorCode, number);
        }
    }

    private static void addVessels(CPCargoVoyage voyage, ErinotBuilder builder) {
        // Adds one equipment entry per convoy vessel, in the order the convoy returns them.
        for (Vessel vessel : voyage.getCPConvoy().getVessels()) {
            addVessel(builder, vessel, voyage);
        }
    }

    private static void addVessel(ErinotBuilder builder, Vessel vessel, CPCargoVoyage voyage) {
        Hull hull = vessel.getHull();
        VesselType hullType = hull.getType();
        VesselEquipmentDetails vesselDetails = builder.addVessel(IErinotGenerator.getVesselQualifier(vessel),
                hull.getIdentification(), hull.getCodeList().getRawValue(),
                hullType.getRpssId(),
                hull.getName());
        vesselDetails.addLengthCm(fixedLengthNumber(vessel.getLengthCm(), ErinotConstants.LENGTH_LENGTH));
        vesselDetails.addWidthCm(fixedLengthNumber(vessel.getWidthCm(), ErinotConstants.WIDTH_LENGTH));
        // Draught comes from IErinotGenerator.getVesselDraughtCm for this vessel within the
        // voyage. Any null dimension or tonnage becomes a null field through fixedLengthNumber.
        vesselDetails.addDraughtCm(fixedLengthNumber(IErinotGenerator.getVesselDraughtCm(vessel, voyage), ErinotConstants.DRAUGHT_LENGTH));
        vesselDetails.addGrossTonnage(fixedLengthNumber(hull.getGrossTonnage(), ErinotConstants.GROSS_TONNAGE_LENGTH));
    }

    /**
     * Adds locations in route order: departure port, first reporting point as next passage point,
     * each passage point, then destination. The first reporting point must be non-null, because
     * its SRS code is read before the place is built.
     */
    private static void addLocations(CPCargoVoyage voyage, ErinotBuilder builder, ELanguage language) {
        CargoVoyage cv = voyage.entity();

        builder.addLocation(ELocationType.PORT_OF_DEPARTURE, createPlace(voyage.getOrigin().getLocation(), language));

        ReportingPoint firstReportingPoint = cv.getFirstReportingPoint();
        builder.addLocation(ELocationType.NEXT_PASSAGE_POINT, createFirstReportingPoint(firstReportingPoint, language,
                new IsrsCode(firstReportingPoint.getSrsCode())));
        for (Waypoint point : voyage.getPassagePoints()) {
            builder.addLocation(ELocationType.PASSAGE_POINT, createPassagePoint(point, language));
        }
        Location destination = voyage.getDestination().getLocation();
        builder.addLocation(ELocationType.PORT_OF_DESTINATION, createPlace(destination, language));
    }

    private static EdiLocation createPlace(Location location, ELanguage language) {
        // Passes the ERINOT limits for location and terminal name lengths to the shared helper.
        return EriUtils.createPlace(location, language, ErinotConstants.LOCATION_NAME_LENGTH, ErinotConstants.TERMINAL_NAME_LENGTH);
    }

    /**
     * The locode and fairway section values come from the parsed ISRS code, and the traffic center
     * id fills the terminal code.
     */
    private static EdiLocation createFirstReportingPoint(ReportingPoint reportingPoint, ELanguage language, IsrsCode srsCode) {
        String name = EriUtils.shorten(reportingPoint.getName(language), ErinotConstants.LOCATION_NAME_LENGTH);
        return new EdiLocation.Builder(srsCode.getLocode()).location(name)
                .terminalCode(reportingPoint.getTrafficCenterId())
                .fairwaySectionCode(srsCode.getFairwaySectionCode())
                .fairwaySectionHM(srsCode.getFairwaySectionHm())
                .build();
    }

    /**
     * Unlike the other locations, a passage point carries its ETA as the passage time, with
     * fairway values taken from the location's Fw and Km codes.
     */
    private static EdiLocation createPassagePoint(Waypoint point, ELanguage language) {
        Location location = point.getLocation();
        String name = EriUtils.shorten(location.getName(language), ErinotConstants.LOCATION_NAME_LENGTH);
        return new EdiLocation.Builder(location.getLoCode()).location(name)
                .terminalCode(location.getTermCode())
                .passageDateTime(point.getEta())
                .fairwaySectionCode(location.getFwCode())
                .fairwaySectionHM(location.getKmCode())
                .build();
    }

    /**
     * Optional; when present it also carries the VAT number, which the sender address does not.
     */
    private static void addInvoiceAddressIfNotNull(ErinotBuilder builder, Address address) {
        if (address != null) {
            NameAndAddress nad = builder.setInvoiceAddress(address.getIdentification(), address.getOrganization());
            nad.setVatNumber(address.getVatNumber());
            nad.setStreet(address.getStreet());
            nad.setCity(address.getCity());
            nad.setPostalCode(address.getZipCode());
            nad.setCountryCode(address.getCountryCode());
        }
    }

    private static void addCancellationInfoIfNotNull(ErinotBuilder builder, CancellationInfo cancellationInfo) {
        // The cancellation segment is written only when the voyage has cancellation info.
        if (cancellationInfo != null) {
            builder.setCancellationInfo(cancellationInfo.getCancelReason(), cancellationInfo.getCancelText());
        }
    }
}
