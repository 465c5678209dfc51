/*
 * Declares what a mail sender does with the outgoing queue: take the next scheduled entry, then
 * record that entry as sent, as failed, or as due for a retry.
 */
package nl.raldarel.bics2.comm.persistence.access;

import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.common.access.comm.ECLError;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public interface IMailSenderFacade {
    EriMailQueueEntry findFirstScheduledEntry(Duration retryInterval);

    void updateEntrySent(EriMailQueueEntry mailQueueEntry);

    void updateEntryFailed(EriMailQueueEntry entry, ECLError error, String errorMessage);

    void updateForRetry(EriMailQueueEntry entry, DateTime now);
}
