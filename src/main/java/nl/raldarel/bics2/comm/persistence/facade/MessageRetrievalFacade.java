/*
 * Stores an incoming ERI response against the request exchange it answers, and reports whether
 * responses are still outstanding. saveResponseMessage runs its checks in order: the response is
 * already stored, a matching exchange exists for the previous message id, that exchange expects a
 * response, and it is in SENT state. Only after all checks pass does it save the message, link it
 * to the exchange and mark the exchange DONE. Both DAOs share the IDataTx given at construction,
 * and the notification handler is fetched against that same transaction. Only exchanges whose
 * source is AM pass the response on to the handler, whose answer becomes the return value.
 */
package nl.raldarel.bics2.comm.persistence.facade;

import com.google.common.base.Supplier;

import java.time.ZonedDateTime;

import nl.raldarel.bics2.comm.entity.EMessageExchangeStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeType;
import nl.raldarel.bics2.comm.entity.EMessageSource;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.persistence.access.IMessageRetrievalFacade;
import nl.raldarel.bics2.comm.persistence.dao.MessageDao;
import nl.raldarel.bics2.comm.persistence.dao.MessageExchangeDao;
import nl.raldarel.bics2.common.access.ITransactionalSupplier;
import nl.raldarel.bics2.common.access.comm.EriResponse;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;
import nl.raldarel.bics2.common.util.type.DateFormatConverter;
import nl.technolution.core.Log;
import nl.technolution.hibernate.IDataTx;

import org.slf4j.Logger;

/**
 * Implementation of facade to use for retrieval of messages.
 *
 */
public final class MessageRetrievalFacade implements IMessageRetrievalFacade {

    /** Logger. */
    private static final Logger LOG = Log.getLogger();

    /** DAO for accessing {@link Message}s. */
    private final MessageDao messageDao;

    /** DAO for accessing {@link MessageExchange}s. */
    private final MessageExchangeDao messageExchangeDao;

    /** For retrieving {@link IEriNotificationHandler}. */
    private final Supplier<IEriNotificationHandler> eriNotificationHandlerSupplier;

    /**
     * Constructor taking components for retrieving {@link Message}s.
     *
     * @param dataTx
     *            for accessing database
     * @param eriNotificationHandlerSupplier
     *            for retrieving {@link IEriNotificationHandler}
     */
    public MessageRetrievalFacade(IDataTx dataTx, ITransactionalSupplier<IEriNotificationHandler> eriNotificationHandlerSupplier) {
        messageDao = new MessageDao(dataTx);
        messageExchangeDao = new MessageExchangeDao(dataTx);
        // The lambda defers the lookup until a response for an AM exchange needs it, and each
        // get() asks the supplier again with the same dataTx.
        this.eriNotificationHandlerSupplier = () -> eriNotificationHandlerSupplier.get(dataTx);
    }

    @Override
    public boolean saveResponseMessage(Message message, EriResponse eriResponse) {
        String responseId = message.getMessageId();
        // A repeated delivery of an already stored response id counts as handled and returns true,
        // so no second copy is saved.
        Message existing = messageDao.findByMessageId(responseId, true);
        if (existing != null) {
            LOG.info("Response message for id {} already available", responseId);
            return true;
        }
        String requestId = eriResponse.getPreviousMessageId();
        MessageExchange messageExchange = messageExchangeDao.findByMessageId(requestId);
        if (messageExchange == null) {
            LOG.info("No request message found for id {}", requestId);
            return false;
        }
        if (messageExchange.getType() != EMessageExchangeType.REQUEST_RESPONSE) {
            LOG.warn("Ignoring response for id {}: no response expected", requestId);
            return false;
        }
        // Because of this guard, an exchange that is already DONE rejects any further response
        // with false.
        if (messageExchange.getStatus() != EMessageExchangeStatus.SENT) {
            LOG.warn("Ignoring response for id {}: response not supported in current state {}", requestId, messageExchange.getStatus());
            return false;
        }
        LOG.info("Saving response message {}", responseId);
        messageDao.save(message);
        messageExchange.setResponse(message);
        messageExchange.setStatus(EMessageExchangeStatus.DONE);
        // Non-AM exchanges finish with true here and never consult the notification handler.
        if (messageExchange.getSource() != EMessageSource.AM) {
            return true;
        }
        return eriNotificationHandlerSupplier.get().responseReceived(eriResponse);
    }

    @Override
    public boolean isExpectingResponse(ZonedDateTime startOfSearch) {
        // The ZonedDateTime is converted to the date type the DAO query takes, and the answer
        // comes entirely from that query.
        return messageExchangeDao.isExpectingResponse(DateFormatConverter.fromJavaTime(startOfSearch));
    }

}
