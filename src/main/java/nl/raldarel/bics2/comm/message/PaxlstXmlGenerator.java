/*
 * Builds PAXLST messages as JAXB XML trees and marshals them into Message objects. Every public
 * method goes through createPaxlst and then createMessage. createPaxlst draws a fresh message ID
 * from the injected generator and fills in the header, the fixed EDI mapping, the privacy flag,
 * the voyage information, and the transport with its vessel, ports and person list. createMessage
 * normalizes and marshals the tree. Modification and cancellation differ from a new message only
 * in the function code and in the reference to the previous message.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import java.math.BigInteger;
import java.time.ZonedDateTime;

import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.paxlst.PaxlstConstants;
import nl.raldarel.bics2.comm.messagedispatcher.Providers;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPConvoy;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.EPersonType;
import nl.raldarel.bics2.common.entity.file.Person;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Location;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.VesselType;
import nl.raldarel.bics2.common.util.type.DateFormatConverter;
import nl.raldarel.bics2.xml.paxlst.EXIdentityDocument;
import nl.raldarel.bics2.xml.paxlst.EXPAXLST;
import nl.raldarel.bics2.xml.paxlst.EXPerson;
import nl.raldarel.bics2.xml.paxlst.LocationType;
import nl.raldarel.bics2.xml.paxlst.MessageIdType;

import org.joda.time.DateTime;

/**
 * Generates PAXLST XML messages.
 */
public final class PaxlstXmlGenerator extends PaxlstGenerator {
    /**
     * Fixed values written into every message: version 1.0, the association assigned code of the
     * EDI mapping, the Y/N privacy flag, and the rank type used for crew with a rank.
     */
    private static final String ASSOCIATION_ASSIGNED_CODE = "1.0";
    private static final String VERSION_MAJOR = "1";
    private static final String VERSION_MINOR = "0";
    private static final String FORWARD_ALLOWED = "Y";
    private static final String FORWARD_NOT_ALLOWED = "N";
    private static final String RANK_TYPE_CREW_MEMBER = "1";
    /**
     * Source of message numbers; it receives the sender ID from the sender configuration.
     */
    private final IMessageIdGenerator messageIdGenerator;
    /**
     * Supplies the generation time written to the header and, through it, the document issue date.
     */
    private final Supplier<DateTime> datetimeSupplier;

    public PaxlstXmlGenerator(IMessageIdGenerator messageIdGenerator, Supplier<DateTime> datetimeSupplier) {
        this.messageIdGenerator = messageIdGenerator;
        this.datetimeSupplier = datetimeSupplier;
    }

    @Override
    public Message generateNewPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                     Provider provider) {
        EXPAXLST paxlst = createPaxlst(personData, senderConfig, provider, EMessageFunctionCode.NEW);
        return createMessage(paxlst);
    }

    @Override
    public Message generateModificationPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                              Provider provider, String previousMessageId) {
        EXPAXLST paxlst = createPaxlst(personData, senderConfig, provider, EMessageFunctionCode.MODIFICATION);
        // Set after the tree is built because createPaxlst takes no previous ID; a new message
        // leaves the reference unset.
        paxlst.setMessageRef(previousMessageId);
        return createMessage(paxlst);
    }

    @Override
    public Message generateCancellationPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                              Provider provider, String previousMessageId) {
        EXPAXLST paxlst = createPaxlst(personData, senderConfig, provider, EMessageFunctionCode.CANCELLATION);
        paxlst.setMessageRef(previousMessageId);
        return createMessage(paxlst);
    }

    private EXPAXLST createPaxlst(CPPersonExtension personData, SenderConfigReadOnly senderConfig,
                                  Provider provider, EMessageFunctionCode function) {
        // One ID per call, used both as the header's message number and, in createMessage, as the
        // ID of the returned Message.
        String messageId = messageIdGenerator.newMessageId(senderConfig.getSenderId());

        MessageIdType messageIdType = createMessageIdType(personData, senderConfig, provider, messageId, function);

        EXPAXLST paxlst = new EXPAXLST();
        paxlst.setVersionMajor(new BigInteger(VERSION_MAJOR));
        paxlst.setVersionMinor(new BigInteger(VERSION_MINOR));
        paxlst.setMessageId(messageIdType);
        paxlst.setEDIMapping(createEDIMapping());
        // Y when the sender configuration allows the list to be forwarded, otherwise N.
        paxlst.setPrivacyStatement(senderConfig.isAllowForwardPaxlst() ? FORWARD_ALLOWED : FORWARD_NOT_ALLOWED);
        // Reuses the header's generation time, so the document issue date equals it instead of
        // reading the clock a second time.
        paxlst.setVoyageInformation(createVoyageInfo(messageIdType.getGenerationDateTime()));
        // Location and terminal names are taken in the language of the provider's PAXLST message
        // version.
        ELanguage language = Providers.getMessageVersion(provider, EMessageType.PAXLST).getLanguage();
        paxlst.setTransport(createTransport(personData, language));
        return paxlst;
    }

    private static Message createMessage(EXPAXLST paxlst) {
    	String messageId = paxlst.getMessageId().getMessageNo();
        try {
            // Normalization runs on the tree before marshalling, so its changes are part of the
            // marshalled content.
            EriXmlNormalizer.normalizeStringsUnoc(paxlst);
            String content = EriXml.marshallObject(paxlst);
            return new Message(EMessageFormat.XML, EMessageType.PAXLST, messageId, content);
        } catch (JAXBException e) {
            // JAXBException is checked; wrapping it as IllegalArgumentException keeps the abstract
            // method signatures free of it.
            throw new IllegalArgumentException(e);
        }
    }

    private static EXPAXLST.VoyageInformation createVoyageInfo(ZonedDateTime dateTime) {
        EXPAXLST.VoyageInformation info = new EXPAXLST.VoyageInformation();
        info.setDocumentIssueDate(dateTime);
        return info;
    }

    private static EXPAXLST.Transport createTransport(CPPersonExtension personData, ELanguage language) {
        CPCargoVoyage voyage = personData.getCpCargoVoyage();
        CargoVoyage cv = voyage.entity();
        CPConvoy convoy = voyage.getCPConvoy();
        Vessel namingVessel = convoy.namingVessel();
        VesselType type = convoy.getConvoyType();

        EXPAXLST.Transport.TransportDetails details = new EXPAXLST.Transport.TransportDetails();
        details.setStageQualifier("20");
        // The voyage number comes from the person extension's entity, not from the cargo voyage.
        details.setVoyageNo(personData.entity().getNumber());
        details.setTransportMode(cv.getTransportMode().getRawValue());
        // Convoy type, vessel hull and nationality are dereferenced here without null checks.
        // PaxlstValidator checks these values before the reporting handler calls the generator.
        details.setTransportMeans(type.getRpssId());
        details.setVessel(createVessel(namingVessel));
        details.setVesselName(namingVessel.getHull().getName());
        details.setNationality(namingVessel.getNationality());


        EXPAXLST.Transport.TransportLocations locations = new EXPAXLST.Transport.TransportLocations();
        locations.setPortOfDeparture(createLocation(voyage.getOrigin().getLocation(), language));
        locations.setPortOfDestination(createLocation(voyage.getDestination().getLocation(), language));
        locations.setLastPortOfCall(createLocation(personData.getLastPortOfCall(), language));
        // The first port of call is the same LocationType object as the port of destination, so
        // both elements carry identical values.
        locations.setFirstPortOfCall(locations.getPortOfDestination());
        locations.setETD(DateFormatConverter.toJavaTime(voyage.getOrigin().getEtd()));
        locations.setETA(DateFormatConverter.toJavaTime(voyage.getDestination().getEta()));

        EXPAXLST.Transport transport = new EXPAXLST.Transport();
        transport.setTransportDetails(details);
        transport.setTransportLocations(locations);
        transport.setPersonlist(createPersonList(personData, language));
        return transport;
    }

    private static EXPAXLST.Transport.Personlist createPersonList(CPPersonExtension personData, ELanguage language) {
        EXPAXLST.Transport.Personlist personlist = new EXPAXLST.Transport.Personlist();
        // The type string is derived once from the extension, so every person in the list gets the
        // same type. An unsupported extension type fails here with AssertionError.
        String type = getMessageType(personData.entity().getPersonType()).getPersonType();
        for (Person person : personData.allPersons()) {
            personlist.getPerson().add(createPerson(person, type, language));
        }
        return personlist;
    }

    private static EXPerson createPerson(Person person, String type, ELanguage language) {
        EXPerson p = new EXPerson();
        p.setPersonType(type);
        p.setGivenNames(person.getFirstName());
        p.setFamilyName(person.getSurname());
        p.setNamePrefix(person.getPrefix());
        // A null nationality leaves the element unset instead of failing.
        p.setNationality(person.getNationality() != null ? person.getNationality().getUNCountryCode() : null);
        p.setPortOfEmbarkation(createLocation(person.getEmbarkPort(), language));
        p.setPortOfDisembarkation(createLocation(person.getDisembarkPort(), language));
        // Rank is written only when it is non-empty and the person's extension is of crew type,
        // together with the fixed crew member rank type; ranks of other person types are dropped.
        if (!Strings.isNullOrEmpty(person.getRank()) && person.getPersonExtension().getPersonType() == EPersonType.CREW) {
            p.setRankType(RANK_TYPE_CREW_MEMBER);
            p.setRankName(person.getRank());
        }
        // Checked here even though validate requires a date of birth, so the generator itself
        // tolerates a missing one.
        if (person.getDateOfBirth() != null) {
            p.setBirthDate(DateFormatConverter.toJavaLocalDate(person.getDateOfBirth()));
        }
        // A missing place of birth or ID document number becomes "unknown", and a missing document
        // type is taken as EUROIDCARD. Each person therefore gets exactly one identity document
        // with its number and type filled in.
        p.setPlaceOfBirth(getNonEmptyOrDefault(person.getPlaceOfBirth(), PLACE_OF_BIRTH_DUMMY));

        EXIdentityDocument doc = new EXIdentityDocument();
        doc.setIdentityDocNr(getNonEmptyOrDefault(person.getIdDocNumber(), ID_DOCUMENT_NR_DUMMY));
        doc.setIdentityDocType(getDocCode(MoreObjects.firstNonNull(person.getIdDocType(), ID_DOCUMENT_TYPE_DUMMY)));
        if (person.getIdDocExpDate() != null) {
            doc.setIdentityDocExpireDate(DateFormatConverter.toJavaLocalDate(person.getIdDocExpDate()));
        }
        EXPerson.Documents docs = new EXPerson.Documents();
        docs.getIdentityDocument().add(doc);
        p.setDocuments(docs);
        return p;
    }

    private static nl.raldarel.bics2.xml.paxlst.VesselType createVessel(Vessel namingVessel) {
        nl.raldarel.bics2.xml.paxlst.VesselType vessel = new nl.raldarel.bics2.xml.paxlst.VesselType();
        vessel.setVesselId(namingVessel.getHull().getIdentification());
        vessel.setVesselIDType(namingVessel.getHull().getCodeList().getRawValue());
        return vessel;
    }

    /**
     * Returns null for a null location, so optional ports such as the last port of call or a
     * person's embarkation and disembarkation ports are left out. Names are cut by
     * EriUtils.shorten to the PaxlstConstants limits, while codes are copied as they are.
     */
    private static LocationType createLocation(Location location, ELanguage language) {
        if (location == null) {
            return null;
        }

        String name = EriUtils.shorten(location.getName(language), PaxlstConstants.LOCATION_NAME_LENGTH);
        String terminalName = EriUtils.shorten(location.getTerm(language), PaxlstConstants.TERMINAL_NAME_LENGTH);

        LocationType lt = new LocationType();
        lt.setLocode(location.getLoCode());
        lt.setLocationName(name);
        lt.setTerminalCode(location.getTermCode());
        lt.setTerminalName(terminalName);
        lt.setFairwaySectionCode(location.getFwCode());
        lt.setFairwayHectometre(location.getKmCode());
        return lt;
    }

    private MessageIdType createMessageIdType(CPPersonExtension personExtension, SenderConfigReadOnly senderConfig,
                                              Provider provider, String messageId, EMessageFunctionCode function) {
        MessageIdType messageIdType = new MessageIdType();
        messageIdType.setSenderId(senderConfig.getSenderId());
        // The receiver ID is the provider's getGebruikerId value converted with String.valueOf.
        messageIdType.setReceiverId(String.valueOf(provider.getGebruikerId()));
        messageIdType.setGenerationDateTime(DateFormatConverter.toJavaTime(datetimeSupplier.get()));
        // The message type code follows the extension's person type; for example, CREW gives the
        // CREW_LIST code.
        messageIdType.setMessageType(getMessageType(personExtension.entity().getPersonType()).getCode());
        // The function code string is parsed into the BigInteger that the schema type expects.
        messageIdType.setMessageFunction(new BigInteger(function.getCode()));
        messageIdType.setMessageNo(messageId);
        // The same common access reference is passed to the base-class save by the reporting
        // handler, linking the stored record to this message.
        messageIdType.setCommonDenominator(personExtension.getCommonAccessReference());
        return messageIdType;
    }

    /**
     * Constant EDI mapping, identical for every message.
     */
    private static EXPAXLST.EDIMapping createEDIMapping() {
        EXPAXLST.EDIMapping ediMapping = new EXPAXLST.EDIMapping();
        ediMapping.setSyntax("UNOC");
        ediMapping.setSyntaxVersion("2");
        ediMapping.setMessageType("PAXLST");
        ediMapping.setMessageVersion("D");
        ediMapping.setMessageRelease("05A");
        ediMapping.setMessageControllingAgency("UN");
        ediMapping.setAssociationAssignedCode(ASSOCIATION_ASSIGNED_CODE);
        return ediMapping;
    }
}
