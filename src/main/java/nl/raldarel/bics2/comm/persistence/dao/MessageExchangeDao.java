/*
 * Queries message exchanges. It finds one by the message id of its request, and it checks whether
 * any request-response exchange created since a given moment is still in the SENT state, which
 * counts as a response still being expected.
 */
package nl.raldarel.bics2.comm.persistence.dao;

import nl.raldarel.bics2.comm.entity.EMessageExchangeStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeType;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.common.persistence.dao.AbstractDao;
import nl.technolution.hibernate.IDataTx;
import nl.technolution.hibernate.NamedQuery;

import org.hibernate.query.Query;
import org.joda.time.DateTime;

public final class MessageExchangeDao extends AbstractDao<MessageExchange> {
    public MessageExchangeDao(final IDataTx dataTx) {
        super(dataTx, MessageExchange.class);
    }

	@NamedQuery(query = "from MessageExchange m where m.request.messageId = :messageId")
	public MessageExchange findByMessageId(String messageId) {
		final Query<MessageExchange> query = getNamedQuery(MessageExchange.class);
        query.setParameter("messageId", messageId);
        return query.uniqueResult();
	}

    /**
     * Returns true when at least one row matches. The bound is inclusive, so an exchange created
     * exactly at startOfSearch counts.
     */
    @NamedQuery(query = "from MessageExchange m where m.type = :requestResponse and status = :sent and createdDateTime >= :startOfSearch")
    public boolean isExpectingResponse(final DateTime startOfSearch) {
        final Query<MessageExchange> query = getNamedQuery(MessageExchange.class);
        query.setParameter("requestResponse", EMessageExchangeType.REQUEST_RESPONSE);
        query.setParameter("sent", EMessageExchangeStatus.SENT);
        query.setParameter("startOfSearch", startOfSearch);
        return !query.getResultList().isEmpty();
    }
}
