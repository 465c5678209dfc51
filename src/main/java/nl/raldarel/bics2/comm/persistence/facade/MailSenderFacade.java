/*
 * Drives the outgoing mail queue. It hands out the next scheduled entry, preferring retries whose
 * delay has passed over entries that never failed, and records each outcome on both the entry and
 * its exchange. When an exchange's last pending entry is sent, the exchange becomes DONE or SENT.
 * A single failure marks the exchange FAILED and cancels its remaining scheduled entries. For
 * exchanges from source AM, the notification handler is told the outcome.
 */
package nl.raldarel.bics2.comm.persistence.facade;

import com.google.common.base.Supplier;

import java.util.List;

import nl.raldarel.bics2.comm.entity.EMailQueueStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeType;
import nl.raldarel.bics2.comm.entity.EMessageSource;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.persistence.access.IMailSenderFacade;
import nl.raldarel.bics2.comm.persistence.dao.EriMailQueueEntryDao;
import nl.raldarel.bics2.comm.persistence.dao.MessageExchangeDao;
import nl.raldarel.bics2.common.access.ITransactionalSupplier;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;
import nl.technolution.hibernate.IDataTx;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Facade for processing the outgoing mail queue.
 *
 */
public final class MailSenderFacade implements IMailSenderFacade {
    private final EriMailQueueEntryDao mailQueueEntryDao;
    private final MessageExchangeDao messageExchangeDao;
    private final Supplier<IEriNotificationHandler> eriNotificationHandlerSupplier;

    public MailSenderFacade(final IDataTx dataTx, final ITransactionalSupplier<IEriNotificationHandler> eriNotificationHandlerSupplier) {
        this.mailQueueEntryDao = new EriMailQueueEntryDao(dataTx);
        this.messageExchangeDao = new MessageExchangeDao(dataTx);
        // The handler is fetched on the same transaction each time a notification is due, so it is
        // only requested for AM exchanges.
        this.eriNotificationHandlerSupplier = () -> eriNotificationHandlerSupplier.get(dataTx);
    }

    @Override
    public EriMailQueueEntry findFirstScheduledEntry(final Duration retryInterval) {
        // Retries come first. An entry qualifies once its exchange failed at least retryInterval
        // ago; for example, a 10-minute interval at 12:00 admits failures up to 11:50. Only when
        // no retry qualifies is the oldest never-failed entry taken, and null means nothing is
        // due.
        EriMailQueueEntry entry = mailQueueEntryDao.findFirstEntryForRetry(DateTime.now().minus(retryInterval));

        if (entry == null) {
            entry = mailQueueEntryDao.findFirstNewEntry();
        }

        return entry;
    }

    @Override
    public void updateEntrySent(final EriMailQueueEntry mailQueueEntry) {
        mailQueueEntry.setStatus(EMailQueueStatus.SENT);
        mailQueueEntry.setSentDateTime(DateTime.now());
        mailQueueEntryDao.update(mailQueueEntry);

        final MessageExchange messageExchange = getMessageExchange(mailQueueEntry);
        // The pending count drops by one for each sent entry. The exchange completes only when the
        // count reaches exactly zero, so an exchange with 3 pending entries completes on the third
        // call.
        messageExchange.setPendingMailEntries(messageExchange.getPendingMailEntries() - 1);

        if (messageExchange.getPendingMailEntries() == 0) {
            messageSent(messageExchange);
        }
    }

    @Override
    public void updateEntryFailed(final EriMailQueueEntry mailQueueEntry, final ECLError error, final String errorMessage) {
        mailQueueEntry.setStatus(EMailQueueStatus.FAILED);
        mailQueueEntry.incrementFailureCount();
        mailQueueEntryDao.update(mailQueueEntry);

        MessageExchange messageExchange = getMessageExchange(mailQueueEntry);

        messageFailed(messageExchange, error, errorMessage);
        // The remaining SCHEDULED entries of the exchange become CANCELLED, so neither queue query
        // returns them again.
        cancelPendingMailEntries(messageExchange);
    }

    private void cancelPendingMailEntries(final MessageExchange messageExchange) {
        List<EriMailQueueEntry> pendingEntries = mailQueueEntryDao.findEntriesByStatus(messageExchange, EMailQueueStatus.SCHEDULED);
        for (EriMailQueueEntry entry : pendingEntries) {
            entry.setStatus(EMailQueueStatus.CANCELLED);
        }
    }

    private void messageFailed(final MessageExchange messageExchange, final ECLError error, final String errorMessage) {
        messageExchange.setStatus(EMessageExchangeStatus.FAILED);

        if (messageExchange.getSource() == EMessageSource.AM) {
            eriNotificationHandlerSupplier
                .get()
                .messageFailed(messageExchange.getRequestId(), error, errorMessage);
        }
    }

    private void messageSent(final MessageExchange messageExchange) {
        // ONE_WAY exchanges are finished once sent, while other types wait in SENT. Only
        // REQUEST_RESPONSE exchanges tell the handler that a response is expected.
        if (messageExchange.getType() == EMessageExchangeType.ONE_WAY) {
            messageExchange.setStatus(EMessageExchangeStatus.DONE);
        } else {
            messageExchange.setStatus(EMessageExchangeStatus.SENT);
        }

        final boolean responseExpected = (messageExchange.getType() == EMessageExchangeType.REQUEST_RESPONSE);
        if (messageExchange.getSource() == EMessageSource.AM) {
            eriNotificationHandlerSupplier
                .get()
                .messageSent(messageExchange.getRequestId(), responseExpected);
        }
    }

    @Override
    public void updateForRetry(final EriMailQueueEntry mailQueueEntry, final DateTime lastFailureDateTime) {
        // A retry leaves the entry SCHEDULED and stamps the exchange with the failure time, which
        // findFirstEntryForRetry later compares against its cutoff.
        mailQueueEntry.incrementFailureCount();
        mailQueueEntryDao.update(mailQueueEntry);

        MessageExchange messageExchange = getMessageExchange(mailQueueEntry);
        messageExchange.setLastFailureDateTime(lastFailureDateTime);
        messageExchangeDao.update(messageExchange);
    }

    private MessageExchange getMessageExchange(final EriMailQueueEntry mailQueueEntry) {
        // The exchange is reloaded by primary key through this facade's DAO.
        int messageExchangePk = mailQueueEntry.getMessageExchange().getPrimaryKey();
        return messageExchangeDao.findByPrimaryKey(messageExchangePk);
    }

}
