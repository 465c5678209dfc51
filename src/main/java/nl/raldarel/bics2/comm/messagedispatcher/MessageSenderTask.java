/*
 * Sends at most one queued message per execute call. The facade supplies the first scheduled
 * entry, taking the configured retry interval into account. The sender client delivers it using
 * timeouts from the local mail sender config. The outcome is recorded twice: the queue entry is
 * updated, and the communication log gets the message content. Authentication and rejection errors
 * mark the entry as failed with a specific error code, while any other MessageException
 * reschedules it for a retry. execute returns true only after a successful send.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.Objects;

import nl.raldarel.bics2.comm.ICLCommunicationLog;
import nl.raldarel.bics2.comm.config.MailSenderConfig;
import nl.raldarel.bics2.comm.config.MessageRetryConfig;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.MessageAuthenticationException;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.mail.MessageRejectedException;
import nl.raldarel.bics2.comm.persistence.access.IMailSenderFacade;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.technolution.core.Log;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;

/** Task for sending eri-messages. */
public final class MessageSenderTask extends TaskBase {

    private final static Logger LOG = Log.getLogger();

    private final ISenderClient senderClient;

    private final IMailSenderFacade messageSenderFacade;

    private final IConfigQueryService configurationAccessor;

    private final ICLCommunicationLog communicationLog;

    public MessageSenderTask(ISenderClient senderClient, IMailSenderFacade mailSenderFacade,
            IConfigDataService configurationAccessor,
            ICLCommunicationLog communicationLog) {
        this.senderClient = Objects.requireNonNull(senderClient);
        this.messageSenderFacade = Objects.requireNonNull(mailSenderFacade);
        this.configurationAccessor = Objects.requireNonNull(configurationAccessor);
        this.communicationLog = Objects.requireNonNull(communicationLog);
    }

    @Override
    public boolean execute() {
        // The retry interval is re-read from global config each call; how the facade applies it to
        // choose an entry is up to the facade.
        EriMailQueueEntry entry = messageSenderFacade.findFirstScheduledEntry(getRetryInterval());
        if (entry == null) {
            // An empty queue returns false, the same result as a failed send.
            return false;
        }
        return sendMessage(entry);
    }

    private boolean sendMessage(EriMailQueueEntry entry) {
        // Read once before sending so the success and failure log entries carry the same id.
        String messageId = entry.getMessage().getMessageId();
        MailSenderConfig sendConfig =
                configurationAccessor.getLocalConfig(MailSenderConfig.class);
        try {
            senderClient.sendMessage(entry, sendConfig.getTimeouts(), configurationAccessor);
            // The queue entry is marked sent before the communication log is written, so an
            // exception from logging does not leave the entry looking unsent.
            messageSenderFacade.updateEntrySent(entry);
            logSent(entry, messageId);
            return true;
        } catch (MessageAuthenticationException e) {
            LOG.warn("Send message failed: ", e);
            messageSenderFacade.updateEntryFailed(entry, ECLError.AUTHENTICATION_FAILED,
                    e.getErrorMessage());
            logSendFailed(entry, messageId, e);
        } catch (MessageRejectedException e) {
            LOG.warn("Send message failed: ", e);
            messageSenderFacade.updateEntryFailed(entry, ECLError.MESSAGE_REJECTED,
                    e.getErrorMessage());
            logSendFailed(entry, messageId, e);
        } catch (MessageException e) {
            // retry operation
            LOG.warn("Send message failed (retry later): ", e);
            // Joda's DateTime.now() uses the system clock and default time zone, and this
            // timestamp is what updateForRetry receives.
            messageSenderFacade.updateForRetry(entry, DateTime.now());
            logSendFailed(entry, messageId, e);
        }
        // Reached by all three failure branches.
        return false;
    }

    @Override
    public TaskConfig getTaskConfig() {
        // Read from local config on every call, not cached at construction.
        return configurationAccessor.getLocalConfig(MailSenderConfig.class).getTaskConfig();
    }

    private Duration getRetryInterval() {
        return configurationAccessor.getGlobalConfig(MessageRetryConfig.class)
                .getRetryInterval();
    }

    private void logSent(EriMailQueueEntry entry, String messageId) {
        communicationLog.logSentMessage(createInfo(entry), entry.getMessage().getContent(),
                messageId);
    }

    private void logSendFailed(EriMailQueueEntry entry, String messageId,
            MessageException e) {
        communicationLog.logSendMessageFailed(createInfo(entry),
                entry.getMessage().getContent(),
                messageId, e.toString());
    }

    /**
     * Null sender, recipient and subject become empty strings. Additional recipients are joined
     * with ';', e.g. ["a", "b"] gives "a;b" and an empty list gives "". Guava's Joiner throws
     * NullPointerException on a null element. The protocol is formatted through String.format, so
     * a null prints as "null".
     */
    private static String createInfo(EriMailQueueEntry entry) {
        return String.format("Protocol: '%s', From: '%s', To: '%s', CC: '%s', Subject: '%s'",
                entry.getMessageProtocol(),
                Strings.nullToEmpty(entry.getSender()),
                Strings.nullToEmpty(entry.getRecipient()),
                Strings.nullToEmpty(Joiner.on(';').join(entry.getAdditionalRecipients())),
                Strings.nullToEmpty(entry.getSubject()));
    }
}
