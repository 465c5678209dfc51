/*
 * Loads outgoing mail queue entries through named queries. It can fetch all entries of one
 * exchange in a given status, the oldest scheduled entry whose exchange has never failed, or the
 * scheduled entry whose exchange failed longest ago but not after a cutoff.
 */
package nl.raldarel.bics2.comm.persistence.dao;

import java.util.List;

import nl.raldarel.bics2.comm.entity.EMailQueueStatus;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.common.persistence.dao.AbstractDao;
import nl.technolution.hibernate.IDataTx;
import nl.technolution.hibernate.NamedQuery;

import org.hibernate.query.Query;
import org.joda.time.DateTime;

public final class EriMailQueueEntryDao extends AbstractDao<EriMailQueueEntry> {
    private static final String FIELD_STATUS = "status";

    public EriMailQueueEntryDao(final IDataTx iDataTx) {
        super(iDataTx, EriMailQueueEntry.class);
    }

    @NamedQuery(query = "from EriMailQueueEntry m where m.messageExchange = :messageExchange and m.status = :status")
    public List<EriMailQueueEntry> findEntriesByStatus(MessageExchange messageExchange,
        EMailQueueStatus status) {
        final Query<EriMailQueueEntry> query = getNamedQuery(EriMailQueueEntry.class);
        query.setParameter(FIELD_STATUS, status);
        query.setParameter("messageExchange", messageExchange);
        return list(query);
    }

    /**
     * Entries whose exchange has a failure time are left out, so retried entries come only through
     * findFirstEntryForRetry. Ordering by primary key picks the lowest key, and setMaxResults(1)
     * keeps uniqueResult from seeing several rows.
     */
    @NamedQuery(query = "from EriMailQueueEntry m where m.status = :status and m.messageExchange.lastFailureDateTime is null order by m.primaryKey asc")
    public EriMailQueueEntry findFirstNewEntry() {
        final Query<EriMailQueueEntry> query = getNamedQuery(EriMailQueueEntry.class);
        query.setParameter(FIELD_STATUS, EMailQueueStatus.SCHEDULED);
        query.setMaxResults(1);
        return uniqueResult(query);
    }

    /**
     * The cutoff is inclusive: an exchange that failed at 10:00 qualifies once maxDateTime is
     * 10:00 or later. When failure times are equal, the primary key decides the order.
     */
    @NamedQuery(query = "from EriMailQueueEntry m where m.status = :status and m.messageExchange.lastFailureDateTime is not null and m.messageExchange.lastFailureDateTime <= :maxDateTime order by m.messageExchange.lastFailureDateTime asc, m.primaryKey asc")
    public EriMailQueueEntry findFirstEntryForRetry(final DateTime maxDateTime) {
        final Query<EriMailQueueEntry> query = getNamedQuery(EriMailQueueEntry.class);
        query.setParameter(FIELD_STATUS, EMailQueueStatus.SCHEDULED);
        query.setParameter("maxDateTime", maxDateTime);
        query.setMaxResults(1);
        return uniqueResult(query);
    }
}
