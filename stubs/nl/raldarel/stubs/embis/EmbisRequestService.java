// Stand-in for the EMBIS message broker (ERI) and the Hermes registration service, which cannot be had here.
package nl.raldarel.stubs.embis;

import java.math.BigInteger;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.RequestMessage;
import nl.raldarel.embis.RequestMessagesPortType;
import nl.raldarel.embis.RequestResultMessage;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.embis.TypeRequestResultData;

import org.w3c.dom.Element;

/**
 * EMBIS RequestMessages: action 1 returns the messages waiting for the (authenticated) requester, the header's sender;
 * action 2 deletes the ones whose ids the request criteria name.
 */
@WebService(endpointInterface = "nl.raldarel.embis.RequestMessagesPortType", serviceName = "RequestMessagesInterface",
        portName = "RequestMessagesPortType", targetNamespace = "http://embis.nl",
        wsdlLocation = "META-INF/wsdl/EMBIS.wsdl")
public class EmbisRequestService implements RequestMessagesPortType {

    @Resource
    private WebServiceContext context;

    private final EmbisStandIn standIn;

    EmbisRequestService(EmbisStandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    public RequestResultMessage requestMessages(RequestMessage request) {
        TypeRequestResultData data = new TypeRequestResultData();
        data.setResultMessages(new TypeRequestResultData.ResultMessages());
        RequestResultMessage result = new RequestResultMessage();
        result.setResultData(data);
        TypeMessageHeader header = request.getRequestHeader();
        if (header == null) {
            data.setResultInfo(EmbisStandIn.result(1, null, "Request not accepted: no header"));
            return result;
        }
        String failure = standIn.checkAuthentication(header,
                (Element) context.getMessageContext().get(MessageCopyHandler.MESSAGE));
        List<PublicationMessage> waiting = standIn.waitingFor(String.valueOf(header.getSender()));
        if (failure != null) {
            data.setResultInfo(EmbisStandIn.result(2, EmbisStandIn.AUTHENTICATION_FAILED, failure));
        } else if (BigInteger.ONE.equals(request.getReqAction())) {
            data.getResultMessages().getMessages().addAll(waiting);
            data.setResultInfo(EmbisStandIn.result(0, null, waiting.size() + " messages for " + header.getSender()));
        } else if (BigInteger.TWO.equals(request.getReqAction()) && request.getRequestCriteria() != null) {
            List<String> ids = request.getRequestCriteria().getRequestMessageIds();
            waiting.removeIf(message -> ids.contains(message.getPublicationHeader().getMessageId()));
            data.setResultInfo(EmbisStandIn.result(0, null, "Deleted " + ids + " for " + header.getSender()));
        } else {
            data.setResultInfo(EmbisStandIn.result(1, null, "Request not accepted: action " + request.getReqAction()));
        }
        return result;
    }
}
