// Stand-in for the EMBIS message broker (ERI) and the Hermes registration service, which cannot be had here.
package nl.raldarel.stubs.embis;

import com.google.common.base.Strings;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.PublicationResultMessage;
import nl.raldarel.embis.PublishMessagePortType;
import nl.raldarel.embis.TypeMessageHeader;

import org.w3c.dom.Element;

/** EMBIS PublishMessage: keeps an authenticated publication for its receiver. */
@WebService(endpointInterface = "nl.raldarel.embis.PublishMessagePortType", serviceName = "PublishMessageInterface",
        portName = "PublishMessagePortType", targetNamespace = "http://embis.nl",
        wsdlLocation = "META-INF/wsdl/EMBIS.wsdl")
public class EmbisPublishService implements PublishMessagePortType {

    @Resource
    private WebServiceContext context;

    private final EmbisStandIn standIn;

    EmbisPublishService(EmbisStandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    public PublicationResultMessage publishMessage(PublicationMessage message) {
        PublicationResultMessage result = new PublicationResultMessage();
        TypeMessageHeader header = message.getPublicationHeader();
        if (header == null) {
            result.setResultData(EmbisStandIn.result(1, null, "Message not accepted: no header"));
            return result;
        }
        String failure = standIn.checkAuthentication(header,
                (Element) context.getMessageContext().get(MessageCopyHandler.MESSAGE));
        if (failure != null) {
            result.setResultData(EmbisStandIn.result(2, EmbisStandIn.AUTHENTICATION_FAILED, failure));
        } else if (header.getReceiver() == null || header.getMessageId() == null
                || Strings.isNullOrEmpty(message.getPublicationPayload())) {
            result.setResultData(EmbisStandIn.result(1, null, "Message not accepted: receiver, id or payload missing"));
        } else {
            standIn.waitingFor(header.getReceiver()).add(message);
            result.setResultData(EmbisStandIn.result(0, null,
                    "Message " + header.getMessageId() + " from " + header.getSender() + " kept for "
                            + header.getReceiver()));
        }
        return result;
    }
}
