/*
 * Implements the SOAP operations for submitting a message to a provider and for querying its
 * status or response. sendMessage runs a fixed chain of checks, each stopping at the first
 * failure: required parameters, the message id, the CC addresses, conversion to the internal
 * Message, provider lookup through the reporting point, format support and, for XML, schema
 * validation against the provider's version, then the sender configuration. Only after every check
 * passes is a MessageExchange handed to the external message facade. Each rejection surfaces as
 * MessageValidationException, while the two query methods read the stored exchange back through
 * the same facade.
 */
package nl.raldarel.bics2.comm.soapservice;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.jws.WebService;
import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.EMessageExchangeType;
import nl.raldarel.bics2.comm.entity.EMessageSource;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.message.EriXml;
import nl.raldarel.bics2.comm.messagedispatcher.MessageVersion;
import nl.raldarel.bics2.comm.messagedispatcher.Providers;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.access.reference.IReferenceQueryService;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;
import nl.raldarel.bics2.common.mail.MailUtils;
import nl.raldarel.bics2.common.web.AdditionalPath;
import nl.technolution.core.Log;

import org.slf4j.Logger;

@WebService(
        serviceName = CLSoapDefinitions.SERVICENAME,
        portName = CLSoapDefinitions.PORTNAME,
        targetNamespace = CLSoapDefinitions.TARGETNAMESPACE,
        endpointInterface = CLSoapDefinitions.INTERFACE)
@AdditionalPath(CLSoapDefinitions.VERSION_PATH)
public class CLSoapService implements ICLSoapService {
    private static final Logger LOG = Log.getLogger();
    private final IExternalMessageFacade externalMessageFacade;
    private final IConfigQueryService configDataService;
    private final IReferenceQueryService referenceQueryService;

    /**
     * The collaborators are supplied through the three-argument constructor; this one leaves all
     * three null.
     */
    @SuppressWarnings("unused")
    public CLSoapService() {
        this(null, null, null);
    }

    public CLSoapService(IExternalMessageFacade facade, IReferenceQueryService referenceQueryService, IConfigQueryService configDataService) {
        this.externalMessageFacade = facade;
        this.referenceQueryService = referenceQueryService;
        this.configDataService = configDataService;
    }

    @Override
    public void sendMessage(String reportingPoint, WsMessage message, ECLMessageFormatType formatType, String nationality, String ccEmailAddresses) throws MessageValidationException {

        // The message is checked for null before any of its getters are called. Nationality must
        // be exactly two uppercase letters, so "NL" passes while "nl" or "NLD" is rejected as
        // invalid.
        validateNonEmpty(reportingPoint, "reportingPoint", null);
        validateNotNull(message, "message");
        validateNotNull(message.getMessageType(), "message.messageType");
        validateNotNull(formatType, "message.formatType");
        validateNonEmpty(message.getMessageId(), "message.messageId", null);
        validateNonEmpty(message.getContent(), "message.message", null);
        validateNonEmpty(nationality, "nationality", "[A-Z]{2}");

        validateMessageId(message.getMessageId());

        // CC addresses are parsed before any lookup, so a bad address is rejected early; a null or
        // empty string gives an empty list.
        List<String> ccList = parseEmailAddresses(ccEmailAddresses);

        // Both enum conversions here receive non-null values, because the type and format were
        // checked above.
        Message msg = new Message(
                convertFormat(formatType),
                convertType(message.getMessageType()),
                message.getMessageId(),
                message.getContent()
        );

        // Throws with a message naming the reporting point or provider if either lookup finds
        // nothing.
        Provider provider = findProvider(reportingPoint);

        // Validate whether the message format is supported
        MessageVersion messageVersion = Providers.getMessageVersion(provider, msg.getType());

        // The provider's message version fixes one format per message type, so for example an
        // EDIFACT message is rejected here when that provider expects XML for the type.
        if (messageVersion.getMessageFormat() != msg.getFormat()) {
            throw new MessageValidationException("Format type is not supported by the provider");
        }

        // Validate XML
        if (formatType == ICLSoapService.ECLMessageFormatType.XML) {
            // Only XML content is schema-checked, against the major and minor version the provider
            // expects; the JAXB error text is passed back to the caller.
            try {
                EriXml.validate(message.getContent(), msg.getType(),
                        messageVersion.getMajorVersion(),
                        messageVersion.getMinorVersion());
            } catch (JAXBException e) {
                // XML could not be validated
                throw new MessageValidationException("XML validation failed: " + e.getMessage());
            }
        }

        // Configuration is loaded on each call, and only after all message checks; a missing
        // sender address blocks sending.
        SendMessageConfig config = SendMessageConfig.load(configDataService);

        if (!config.hasValidEmailAddress()) {
            throw new MessageValidationException("No sender address configured in home account");
        }

        boolean accepted;
        // Building the MessageExchange is inside the try as well, so any exception from building
        // or sending is logged with the message id and replaced by a generic "Operation failed"
        // for the caller.
        try {
                MessageExchange messageExchange = new MessageExchange(EMessageSource.WEBSERVICE, msg);
                accepted = externalMessageFacade
                        .sendMessage(messageExchange, config, provider, nationality, ccList);
        } catch (Exception e) {
            LOG.error("Sending message {} failed", msg.getMessageId(), e);
            throw new MessageValidationException("Operation failed");
        }


        // A false return from the facade is reported to the caller as a duplicate message.
        if (!accepted) {
            throw new MessageValidationException("Message already exists");
        }
    }

    @Override
    public ECLMessageStatus getMessageStatus(String messageId) throws MessageIdNotFoundException {
        // An unknown id gives MessageIdNotFoundException instead of a status.
        MessageExchange messageExchange = externalMessageFacade.getMessageExchange(messageId);

        if (messageExchange == null) {
            throw new MessageIdNotFoundException("Message ID not found");
        }

        return getStatus(messageExchange);
    }

    @Override
    public String getResponse(String messageId) throws MessageIdNotFoundException, NoResponseAvailableException {
        // Two separate failures are reported: no exchange for the id, or an exchange that has no
        // response yet.
        MessageExchange messageExchange = externalMessageFacade.getMessageExchange(messageId);

        if (messageExchange == null) {
            throw new MessageIdNotFoundException("Message ID not found");
        }

        if (messageExchange.getResponse() == null) {
            throw new NoResponseAvailableException("No response available");
        }

        return messageExchange.getResponse().getContent();
    }

    /**
     * Resolves in two steps: the reporting point is looked up by traffic center, then its provider
     * by id; a null at either step becomes a validation exception.
     */
    private Provider findProvider(String reportingPoint) throws MessageValidationException {
        ReportingPoint rp = validateExists(
                referenceQueryService.findReportingPointByTrafficCenter(reportingPoint),
                "Unknown reporting point: " + reportingPoint);

        return
                validateExists(
                        referenceQueryService.findProviderById(rp.getProviderId()),
                        "Unknown provider: " + rp.getProviderId());
    }

    /**
     * Collapses the internal status into the SOAP values: PENDING and SENT both appear as PENDING
     * to callers, and DONE becomes SENT_ONEWAY or RECEIVED_RESPONSE depending on whether the
     * exchange is one-way. Any other status raises an AssertionError.
     */
    private static ICLSoapService.ECLMessageStatus getStatus(MessageExchange messageExchange) {

        switch (messageExchange.getStatus()) {
            case PENDING:
            case SENT:
                return ECLMessageStatus.PENDING;
            case FAILED:
                return ECLMessageStatus.FAILED;
            case DONE:
                return messageExchange.getType() == EMessageExchangeType.ONE_WAY ?
                        ECLMessageStatus.SENT_ONEWAY :
                        ECLMessageStatus.RECEIVED_RESPONSE;
            default:
                throw new AssertionError("Unexpected status: " + messageExchange);
        }
    }

    /**
     * Reuses the rule in MessageExchange and turns its IllegalArgumentException into a validation
     * exception with the same text.
     */
    private static void validateMessageId(String messageId) throws MessageValidationException {

        try {
            MessageExchange.validateMessageId(messageId);
        } catch (IllegalArgumentException e) {
            throw new MessageValidationException(e.getMessage());
        }
    }

    /**
     * Null and empty both count as missing, which is reported before invalid; a null pattern skips
     * the format check, and String.matches requires the whole value to match.
     */
    private static void validateNonEmpty(String value, String name, String pattern) throws MessageValidationException {

        if (Strings.isNullOrEmpty(value)) {
            throw new MessageValidationException("Parameter " + name + " is missing");
        }

        if (pattern != null && !value.matches(pattern)) {
            throw new MessageValidationException("Parameter " + name + " is invalid");
        }
    }

    private static void validateNotNull(Object value, String name) throws MessageValidationException {
        if (value == null) {
            throw new MessageValidationException("Parameter " + name + " is missing");
        }
    }

    /**
     * Returns the entity unchanged so a lookup can be checked and assigned in one expression.
     */
    private static <T> T validateExists(T entity, String message) throws MessageValidationException {

        if (entity == null) {
            throw new MessageValidationException(message);
        }

        return entity;
    }

    private static List<String> parseEmailAddresses(String emailAddresses) throws MessageValidationException {

        if (Strings.isNullOrEmpty(emailAddresses)) {
            return Collections.emptyList();
        }

        // Validate CC addresses
        Iterable<String> list = Splitter.on(';').trimResults().split(emailAddresses);

        for (String address : list) {
            if (!MailUtils.isValidEmailAddress(address)) {
                throw new MessageValidationException("Invalid email address: " + address);
            }
        }

        // The Splitter result is lazy, so this copy splits the string again into a new ArrayList.
        return Lists.newArrayList(list);
    }

    /**
     * Maps by name one to one; the default branch is reached only by a constant that has no case
     * here.
     */
    private static EMessageFormat convertFormat(ICLSoapService.ECLMessageFormatType formatType) throws MessageValidationException {

        switch (formatType) {
            case EDIFACT:
                return EMessageFormat.EDIFACT;
            case EDIFACT_STREAM:
                return EMessageFormat.EDIFACT_STREAM;
            case XML:
                return EMessageFormat.XML;
            default:
                throw new MessageValidationException("Illegal value: " + formatType);
        }
    }

    /**
     * Same pattern as convertFormat, covering the two supported message types.
     */
    private static EMessageType convertType(ICLSoapService.ECLMessageType messageType) throws MessageValidationException {

        switch (messageType) {
            case ERINOT:
                return EMessageType.ERINOT;
            case PAXLST:
                return EMessageType.PAXLST;
            default:
                throw new MessageValidationException("Illegal value: " + messageType);
        }
    }
}
