/*
 * Builds PAXLST person-list messages in EDIFACT form through PaxlstBuilder. Each public generate
 * method first asks for a fresh message id for the sender. It then configures a builder with that
 * id and a function code, and for modification and cancellation also the previous message id. The
 * shared buildPaxlst then fills in header, voyage and per-person data, and the builder's text is
 * wrapped in a Message. The format chosen at construction decides both whether CRLF line breaks
 * are written and which format the Message carries.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.EdiLocation;
import nl.raldarel.bics2.comm.eu164.paxlst.PaxlstBuilder;
import nl.raldarel.bics2.comm.eu164.paxlst.PaxlstConstants;
import nl.raldarel.bics2.comm.eu164.paxlst.PersonDetails;
import nl.raldarel.bics2.comm.messagedispatcher.Providers;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.EPersonType;
import nl.raldarel.bics2.common.entity.file.Person;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.personal.Hull;
import nl.raldarel.bics2.common.entity.refdata.Location;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.VesselType;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class PaxlstEdifactGenerator extends PaxlstGenerator {

    private final IMessageIdGenerator messageIdGenerator;
    private final Supplier<DateTime> datetimeSupplier;
    /**
     * Fixed at construction: EDIFACT_STREAM when the stream flag is true, otherwise EDIFACT.
     */
    private final EMessageFormat messageFormat;

    public PaxlstEdifactGenerator(
            IMessageIdGenerator messageIdGenerator,
            Supplier<DateTime> datetimeSupplier,
            boolean edifactStream) {
        this.messageIdGenerator = messageIdGenerator;
        this.datetimeSupplier = datetimeSupplier;
        this.messageFormat = edifactStream ? EMessageFormat.EDIFACT_STREAM : EMessageFormat.EDIFACT;
    }

    @Override
    public Message generateNewPaxlst(
            CPPersonExtension personData,
            SenderConfigReadOnly senderConfig,
            Provider provider) {
        // The new id serves both as the EDIFACT message reference number and as the id of the
        // returned Message.
        String messageId = messageIdGenerator.newMessageId(senderConfig.getSenderId());
        PaxlstBuilder builder = createPaxlstBuilder(messageId, EMessageFunctionCode.NEW);
        String paxlst = buildPaxlst(personData, senderConfig, provider, builder);
        return formatMessage(paxlst, messageId);
    }

    @Override
    public Message generateModificationPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                              Provider provider, String previousMessageId) {
        String messageId = messageIdGenerator.newMessageId(senderConfig.getSenderId());
        PaxlstBuilder builder = createPaxlstBuilder(messageId, EMessageFunctionCode.MODIFICATION);
        // Modification and cancellation messages refer back to the message they replace or
        // withdraw; new messages carry no such reference.
        builder.setMessageReference(previousMessageId);
        String paxlst = buildPaxlst(personData, senderConfig, provider, builder);
        return formatMessage(paxlst, messageId);
    }

    @Override
    public Message generateCancellationPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                              Provider provider, String previousMessageId) {
        String messageId = messageIdGenerator.newMessageId(senderConfig.getSenderId());
        PaxlstBuilder builder = createPaxlstBuilder(messageId, EMessageFunctionCode.CANCELLATION);
        builder.setMessageReference(previousMessageId);
        String paxlst = buildPaxlst(personData, senderConfig, provider, builder);
        return formatMessage(paxlst, messageId);
    }

    private PaxlstBuilder createPaxlstBuilder(String messageId, EMessageFunctionCode messageFunctionCode) {
        PaxlstBuilder builder = new PaxlstBuilder();
        builder.setMessageReferenceNumber(messageId);
        builder.setFunctionCode(messageFunctionCode);
        // Only plain EDIFACT gets CRLF line breaks; the stream form is written without them.
        builder.setIncludeCRLF(messageFormat == EMessageFormat.EDIFACT);
        return builder;
    }

    private String buildPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig, Provider provider,
                               PaxlstBuilder builder) {
        // The clock is read once, so the generation time and the notification date come from the
        // same instant.
        DateTime now = datetimeSupplier.get();
        builder.setSenderId(senderConfig.getSenderId());
        // The recipient id is the provider's gebruikerId written as a decimal string.
        builder.setRecipientId(String.valueOf(provider.getGebruikerId()));
        builder.setGenerationDateTime(now);

        CPCargoVoyage voyage = personData.getCpCargoVoyage();
        CargoVoyage cv = voyage.entity();

        builder.setCommonAccessReference(personData.getCommonAccessReference());
        // The PAXLST message type is chosen by the inherited getMessageType from the person type
        // of the person list.
        builder.setMessageType(getMessageType(personData.entity().getPersonType()));
        builder.setNotificationDate(new LocalDate(now));

        Vessel namingVessel = voyage.namingVessel();
        Hull hull = namingVessel.getHull();
        VesselType type = voyage.getCPConvoy().getConvoyType();
        // The transport details combine the person list's number, the voyage transport mode and
        // the convoy type's RPSS id.
        builder.setDetailsOfTransport(
                personData.entity().getNumber(),
                cv.getTransportMode().getRawValue(),
                type.getRpssId());
        builder.setTransportIdentification(
                hull.getIdentification(),
                hull.getCodeList().getRawValue(),
                hull.getName(),
                namingVessel.getNationality());
        builder.setArrivalTime(voyage.getDestination().getEta());

        // The language comes from the provider's PAXLST message version and is applied to every
        // place in this message.
        ELanguage language = Providers.getMessageVersion(provider, EMessageType.PAXLST).getLanguage();

        builder.setPortOfDeparture(createPlace(voyage.getOrigin().getLocation(), language));
        // The last port of call comes from the person data, while departure and arrival ports come
        // from the voyage.
        builder.setLastPortOfCall(createPlace(personData.getLastPortOfCall(), language));
        builder.setPortOfArrival(createPlace(voyage.getDestination().getLocation(), language));

        // Each person gets one details block, in the order allPersons returns them.
        for (Person person : personData.allPersons()) {
            addPerson(builder, person, language);
        }

        // The builder's string form is the complete message text.
        return builder.toString();
    }

    private Message formatMessage(String message, String messageId) {
        return new Message(messageFormat, EMessageType.PAXLST, messageId, message);
    }

    private static void addPerson(PaxlstBuilder builder, Person person, ELanguage language) {
        PersonDetails details = builder.addPersonDetails();
        details.setName(person.getSurname(), person.getFirstName(), person.getPrefix());
        // A rank is written only for crew members with a non-empty rank.
        if (person.getPersonExtension().getPersonType() == EPersonType.CREW && !Strings.isNullOrEmpty(person.getRank())) {
            details.setRank(person.getRank());
        }
        details.setDateOfBirth(toLocalDate(person.getDateOfBirth()));
        // Nationality is optional; when present it is written as the UN country code.
        if (person.getNationality() != null) {
            details.setNationality(person.getNationality().getUNCountryCode());
        }

        // Embarkation and disembarkation ports are added only when known.
        if (person.getEmbarkPort() != null) {
            details.addPortOfEmbarkation(createPlace(person.getEmbarkPort(), language));
        }
        if (person.getDisembarkPort() != null) {
            details.addPortOfDisembarkation(createPlace(person.getDisembarkPort(), language));
        }
        // A missing place of birth or document number falls back to the inherited dummy constants
        // through getNonEmptyOrDefault. A null document type is replaced by ID_DOCUMENT_TYPE_DUMMY
        // through MoreObjects.firstNonNull.
        details.addPlaceOfBirth(getNonEmptyOrDefault(person.getPlaceOfBirth(), PLACE_OF_BIRTH_DUMMY));
        details.addTravelDocumentDetails(
                getDocCode(MoreObjects.firstNonNull(person.getIdDocType(), ID_DOCUMENT_TYPE_DUMMY)),
                getNonEmptyOrDefault(person.getIdDocNumber(), ID_DOCUMENT_NR_DUMMY),
                toLocalDate(person.getIdDocExpDate()));
    }

    private static LocalDate toLocalDate(DateTime instant) {
        // Null stays null, so missing birth or expiry dates are passed on as null.
        return instant == null ? null : instant.toLocalDate();
    }

    private static EdiLocation createPlace(Location location, ELanguage language) {
        // Place and terminal names are limited to the PAXLST lengths from PaxlstConstants.
        return EriUtils.createPlace(location, language, PaxlstConstants.LOCATION_NAME_LENGTH, PaxlstConstants.TERMINAL_NAME_LENGTH);
    }

}
