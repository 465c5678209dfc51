/*
 * Polls the home account's retrieval server on a timer. Each available message is fetched, handed
 * to the processor and then deleted from the server. execute is called repeatedly and compares
 * lastCheckTime with one of two configured intervals: the quick-check interval while the facade
 * reports an expected response, and the normal check interval otherwise. A check opens a session
 * from the retrieval client, walks the messages numbered from 1 and closes the session in a
 * finally block. A MessageException is logged rather than rethrown. lastCheckTime is the only
 * mutable state and is reset to the moment the check started.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Objects;

import nl.raldarel.bics2.comm.config.MessageRetrieveConfig;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.persistence.access.IMessageRetrievalFacade;
import nl.raldarel.bics2.common.access.comm.ERunMode;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/** Task for retrieving eri-messages. */
public final class MessageRetrievalTask extends TaskBase {

    private static final Logger LOG = Log.getLogger();

    /**
     * Used only as the first duration of the task config; the actual spacing of retrievals is
     * decided in execute from lastCheckTime and the configured intervals.
     */
    private static final Duration TASK_INTERVAL = Duration.ofSeconds(5);

    private final IRetrievalClient retrievalClient;

    private final IConfigQueryService configDataService;

    private final MessageProcessor processor;

    private final IMessageRetrievalFacade messageRetrievalFacade;

    private final Clock clock;

    /**
     * Start time of the most recent check that got past the interval and account gates; it is also
     * the base of the cutoff used by isExpectingResponse.
     */
    private ZonedDateTime lastCheckTime;

    public MessageRetrievalTask(IRetrievalClient retrievalClient,
            IConfigDataService configDataService, MessageProcessor processor,
            IMessageRetrievalFacade messageRetrievalFacade, Clock clock) {
        this.retrievalClient = Objects.requireNonNull(retrievalClient);
        this.configDataService = Objects.requireNonNull(configDataService);
        this.processor = Objects.requireNonNull(processor);
        this.messageRetrievalFacade = Objects.requireNonNull(messageRetrievalFacade);
        this.clock = Objects.requireNonNull(clock);
        // Seeding with the construction time means the first retrieval waits at least one interval
        // instead of running on the first execute.
        lastCheckTime = ZonedDateTime.now(clock);
    }

    @Override
    public boolean execute() {
        // Evaluated before lastCheckTime changes, so the gate uses the state left by the previous
        // check.
        boolean expectingResponse = isExpectingResponse();

        ZonedDateTime now = ZonedDateTime.now(clock);
        // Example: last check 12:00:00, quick interval 30 s. At 12:00:20 the sum 12:00:30 is after
        // now, so the task skips; at exactly 12:00:30 isAfter is false and the check proceeds.
        if (expectingResponse && lastCheckTime.plus(getQuickCheckInterval()).isAfter(now)) {
            LOG.debug("Expecting response, but last check was {}, now: {}", lastCheckTime,
                    now);
            return false;
        }
        if (!expectingResponse && lastCheckTime.plus(getCheckInterval()).isAfter(now)) {
            LOG.debug("Not expecting response, but last check was {}, now: {}", lastCheckTime,
                    now);
            return false;
        }

        HomeAccountConfig homeAccount =
                configDataService.getLocalConfig(HomeAccountConfig.class);
        // The check is refused only when the server is invalid and the run mode is RUN; in any
        // other run mode it goes ahead. lastCheckTime is left untouched here, so the next execute
        // tries again immediately.
        if (!homeAccount.hasValidRetrievalServer()
                && homeAccount.getRunMode() == ERunMode.RUN) {
            LOG.warn("Failed to check for new messages: no valid account configured");
            return false;
        }

        try {
            checkAndRetrieveMessages(homeAccount);
        } finally {
            // Set in the finally block, so a check that throws still waits a full interval before
            // the next attempt instead of repeating on every tick.
            lastCheckTime = now;
            // Re-queried after the update, so the facade now receives a cutoff based on the new
            // lastCheckTime.
            if (isExpectingResponse()) {
                LOG.info("Next check at {}, expecting response",
                        lastCheckTime.plus(getQuickCheckInterval()));
            } else {
                LOG.info("Next check at the latest at {}, sooner if a new message is sent.",
                        lastCheckTime.plus(getCheckInterval()));
            }
        }
        // Every path through execute returns false.
        return false;
    }

    private boolean isExpectingResponse() {
        // The cutoff is one normal check interval before the last check, e.g. a last check at
        // 12:00 with a 10-minute interval gives 11:50.
        return messageRetrievalFacade.isExpectingResponse(lastCheckTime.minus(getCheckInterval()));
    }

    @Override
    public TaskConfig getTaskConfig() {
        return new TaskConfig(TASK_INTERVAL, getQuickCheckInterval(), true);
    }

    private Duration getCheckInterval() {
        // The global config is read on every call rather than cached, so changed intervals apply
        // from the next execute.
        return configDataService.getGlobalConfig(MessageRetrieveConfig.class).getCheckInterval();
    }

    private Duration getQuickCheckInterval() {
        return configDataService.getGlobalConfig(MessageRetrieveConfig.class).getQuickCheckInterval();
    }

    private void checkAndRetrieveMessages(HomeAccountConfig homeAccount) {
        String soapUrl = configDataService.getGlobalConfig(GlobalMessageConfig.class).getDefaultSoapUrl();
        MessageRetrieveConfig retrieveConfig =
                configDataService.getGlobalConfig(MessageRetrieveConfig.class);
        // The retrieval client chooses the session kind from the account; soapUrl comes from
        // global config and is passed even when the session may not use it.
        IRetrievalSession session = retrievalClient.createSession(homeAccount,
                retrieveConfig.getTimeouts(),
                soapUrl);
        try {
            try {
                // A MessageException from connect, getMessageCount, any message or close reaches
                // the outer catch, which ends this check.
                session.connect();
                int count = session.getMessageCount();
                LOG.info("Number of available messages: {}", count);
                // The count is read once, so messages arriving during the loop wait for the next
                // check.
                for (int i = 0; i < count; i++) {
                    // Checked before each message, so a stop leaves the remaining messages on the
                    // server for a later run.
                    if (isStopRequested()) {
                        LOG.info("Stop requested so disconnecting");
                        break;
                    }
                    // The loop index is zero-based and session numbers are one-based: i = 0
                    // fetches message 1.
                    handleMessage(session, i + 1);
                }
            } finally {
                // The inner finally closes the session even when a message fails, and it closes
                // before the outer catch logs.
                session.close();
            }
        } catch (MessageException e) {
            LOG.warn("Retrieving messages failed: ", e);
        }
    }

    /**
     * Deletion happens only after processMessage returns normally. If retrieval or processing
     * throws, the message stays on the server and the remaining messages in this check are
     * skipped.
     */
    private void handleMessage(IRetrievalSession session, int number) throws MessageException {
        LOG.info("Retrieve message {}", number);
        RetrievalMessage message = session.retrieveMessage(number);
        processor.processMessage(message);
        LOG.info("Deleting message {}", number);
        session.deleteMessage(number);
    }
}
