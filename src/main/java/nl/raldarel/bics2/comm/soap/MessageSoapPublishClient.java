package nl.raldarel.bics2.comm.soap;

import com.google.common.base.Preconditions;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.time.Clock;
import java.time.ZonedDateTime;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.PublicationResultMessage;
import nl.raldarel.embis.PublishMessageInterface;
import nl.raldarel.embis.PublishMessagePortType;
import nl.raldarel.embis.TypeMessageHeader;

/**
 * Client for establishing EMBIS SOAP sessions towards EMBIS.
 */
public class MessageSoapPublishClient {

    /** The XSD used to validate publication messages. */
    private static final String EMBIS_PUBLISH_MESSAGE_XSD = "META-INF/wsdl/EMBIS_Publish_Message.xsd";
    
    /** The path for publishing a message. */
    private static final String PUBLISH = "/PublishMessage";

    /** A {@link IConfigQueryService} to get local and global config properties. */
    private final IConfigQueryService configQueryService;

    /** A {@link AuthenticationUtil} handling the authentication of messages. */
    private final AuthenticationUtil authUtil;

    /**
     * Creates a new {@link MessageSoapPublishClient}.
     *
     * @param configQueryService
     *            {@link IConfigQueryService}
     * @param localAuthKeyConfigFacade
     *            the facade that gives access to the local auth key config
     * @param clock
     *            the {@link Clock} used to get the current time
     */
    @Inject
    public MessageSoapPublishClient(IConfigQueryService configQueryService, ILocalAuthKeyConfigFacade localAuthKeyConfigFacade, Clock clock) {
        this.configQueryService = Preconditions.checkNotNull(configQueryService);
        // The authentication helper is built here from the injected parts, sharing their config
        // and clock.
        authUtil = new AuthenticationUtil(configQueryService, localAuthKeyConfigFacade, clock);
    }

    /**
     * Publishes a message to Embis.
     * 
     * @param msg the message
     * @param timeouts the connection timeout settings for the message
     *
     * @throws MessageException the message exception
     */
    public void publishMessage(EriMailQueueEntry msg, MailTimeouts timeouts) throws MessageException {
        // The URL is read for every message, so a config change applies to the next publish.
        String soapUrl = configQueryService.getGlobalConfig(GlobalMessageConfig.class).getDefaultSoapUrl();
        // A new port and request context are created per message, so each gets its own timeouts
        // and credentials.
        PublishMessagePortType publishPort = createSession(soapUrl,timeouts);

        PublicationMessage message = new PublicationMessage();
        message.setPublicationHeader(createPublicationHeader(msg));
        message.setPublicationPayload(msg.getMessage().getContent());
        try {
            // Signing happens after header and payload are set because the signature covers them;
            // the result is reassigned since key mode returns a new object.
            message = authUtil.addSignature(message, PublicationMessage.class, EMBIS_PUBLISH_MESSAGE_XSD);
            PublicationResultMessage result = publishPort.publishMessage(message);
            SoapUtil.checkResult(result.getResultData(), soapUrl);
        } catch (WebServiceException | GeneralSecurityException | JAXBException e) {
            // WebServiceException is unchecked and covers connection failures and timeouts; all
            // three are wrapped with the URL into a MessageException.
            throw new MessageException(SoapUtil.createExceptionMessage(e.getMessage(), soapUrl), e);
        }

    }

    /**
     * Create the session to publish a message towards EMBIS
     * @param url the SOAP URL
     * @param timeouts the connection timeout settings for the message
     * @return the publish port type
     */
    private PublishMessagePortType createSession(String url,MailTimeouts timeouts) {
        PublishMessageInterface publishInterface = new PublishMessageInterface();
        PublishMessagePortType publishPort = publishInterface.getPublishMessagePortType();
        BindingProvider prov = (BindingProvider) publishPort;
        // The publish path is appended directly to the configured base URL.
        prov.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url + PUBLISH);
        authUtil.setAuthenticationBindings(prov);
        // These are JAX-WS reference implementation property names; the millisecond values are
        // cast to int, so durations above Integer.MAX_VALUE wrap.
        prov.getRequestContext().put("com.sun.xml.ws.connect.timeout", (int) timeouts.getConnectionTimeout().getMillis());
        prov.getRequestContext().put("com.sun.xml.ws.request.timeout",(int) timeouts.getReadTimeout().getMillis());
        return publishPort;
    }

    /**
     * Creates the publication header.
     * @param message the message to send
     * @return the publication header
     */
    private TypeMessageHeader createPublicationHeader(EriMailQueueEntry message) {
        // Code and version must be set; the code is unboxed for BigInteger.valueOf below.
        Preconditions.checkNotNull(message.getMessage().getCode());
        Preconditions.checkNotNull(message.getMessage().getVersion());
        TypeMessageHeader header = new TypeMessageHeader();
        header.setSender(message.getSender());
        header.setSenderInfo(message.getSubject());
        header.setMessageId(message.getMessage().getMessageId());
        // Called before signing, so the authentication marker is included in the signed header.
        authUtil.setAuthenticationHeader(header);
        header.setMessageTypeCode(BigInteger.valueOf(message.getMessage().getCode()));
        header.setMessageTypeVersionnumber(message.getMessage().getVersion());
        header.setReceiver(message.getRecipient());
        // The send time uses the system clock and zone, not the injected clock.
        header.setSendDateTime(ZonedDateTime.now());
        return header;
    }

}
