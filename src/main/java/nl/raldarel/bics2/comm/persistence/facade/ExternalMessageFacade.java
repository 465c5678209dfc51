/*
 * Queues an outgoing message exchange for external recipients and looks exchanges up by the
 * message id of their request. Sending first asks MessageExchangeHandler for the full recipient
 * set, built from the config, the request type, the nationality, the provider id and the caller's
 * extra mailboxes. The handler then saves the exchange. The handler and the DAO both work on the
 * single transaction passed to the constructor.
 */
package nl.raldarel.bics2.comm.persistence.facade;

import java.util.Collection;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.messagedispatcher.DuplicateMessageException;
import nl.raldarel.bics2.comm.messagedispatcher.ISubjectFormatter;
import nl.raldarel.bics2.comm.messagedispatcher.MessageExchangeHandler;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.comm.persistence.dao.MessageExchangeDao;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.technolution.hibernate.IDataTx;

/**
 * Queues messages for sending to external recipients.
 *
 */
public final class ExternalMessageFacade implements IExternalMessageFacade {
    
    private final MessageExchangeDao messageExchangeDao;
    private final MessageExchangeHandler messageHandler;

    public ExternalMessageFacade(IDataTx dataTx, ISubjectFormatter subjectFormatter) {
        messageExchangeDao = new MessageExchangeDao(dataTx);
        messageHandler = new MessageExchangeHandler(dataTx, subjectFormatter);
    }

    @Override
    public boolean sendMessage(final MessageExchange messageExchange, SendMessageConfig config, Provider provider, String nationality, Collection<String> additionalRecipients) {
        Collection<String> allAdditionalRecipients = messageHandler.getAdditionalRecipients(config, messageExchange.getRequest().getType(), nationality, provider.getProviderId(), additionalRecipients);
        try {
            messageHandler.saveMessageExchange(messageExchange, null, provider, config, allAdditionalRecipients);
        } catch (DuplicateMessageException e) {
            return false;
        }
        return true;
    }

    @Override
    public MessageExchange getMessageExchange(final String messageId) {
        return messageExchangeDao.findByMessageId(messageId);
    }

}
