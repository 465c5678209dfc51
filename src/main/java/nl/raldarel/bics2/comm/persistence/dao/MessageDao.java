/*
 * Looks up a stored Message by its message id together with a response flag, so requests and
 * responses are matched separately.
 */
package nl.raldarel.bics2.comm.persistence.dao;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.common.persistence.dao.AbstractDao;
import nl.technolution.hibernate.IDataTx;
import nl.technolution.hibernate.NamedQuery;

import org.hibernate.query.Query;

public final class MessageDao extends AbstractDao<Message> {
    public MessageDao(final IDataTx dataTx) {
        super(dataTx, Message.class);
    }

    /**
     * uniqueResult gives null when nothing matches, and throws if several messages share the same
     * id and flag.
     */
    @NamedQuery(query = "from Message m where m.messageId = :messageId and response = :response")
	public Message findByMessageId(String messageId, boolean response) {
        final Query<Message> query = getNamedQuery(Message.class);
        query.setParameter("messageId", messageId);
        query.setParameter("response", response);
        return query.uniqueResult();
	}
}
