package nl.raldarel.bics2.comm.persistence.access;

import java.util.Collection;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.common.entity.refdata.Provider;

/**
 * Queues message exchanges for external recipients and finds them again by the message id of their
 * request. A response's message id does not find its exchange here.
 */
public interface IExternalMessageFacade {

    /**
     * Queue a new message for sending to external recipients.
     *
     * @param messageExchange MessageExchange to send
     * @param config configuration for sending the message
     * @param provider provider to send the message to
     * @param nationality nationality used to determine additional recipients
     * @param additionalRecipients list of additional mail boxes to send to
     * @return true if queuing was successful
     */
    boolean sendMessage(MessageExchange messageExchange, SendMessageConfig config, Provider provider, String nationality, Collection<String> additionalRecipients);

    /**
     * Lookup a message exchange by the message identifier of its request.
     *
     * @param messageId message id to use within the lookup
     * @return MessageExchange or null
     */
    MessageExchange getMessageExchange(String messageId);
}
