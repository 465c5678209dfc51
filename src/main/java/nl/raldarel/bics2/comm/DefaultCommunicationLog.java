/*
 * Formats communication events as text and writes them to one log service: successes at info level
 * and failures at warn level. The prefix goes at the start of every entry. For example, prefix
 * "[DEMO] " and id 42 give the first line "[DEMO] Message 42 sent", followed by the message info
 * and the message body on separate lines.
 */
package nl.raldarel.bics2.comm;

import nl.raldarel.bics2.common.access.applic.ILogService;

public final class DefaultCommunicationLog implements ICLCommunicationLog {

    private final ILogService commLogService;

    private final String messagePrefix;

    /**
     * An empty prefix, so entries start directly with their text.
     */
    public DefaultCommunicationLog(final ILogService commLogService) {
        this(commLogService, "");
    }

    public DefaultCommunicationLog(final ILogService commLogService, final String messagePrefix) {
        this.commLogService = commLogService;
        this.messagePrefix = messagePrefix;
    }

    @Override
    public void logSentMessage(final String messageInfo, final String message, final String messageId) {
        commLogService.info(messagePrefix + "Message " + messageId + " sent\n" + messageInfo + "\n" + message);
    }

    @Override
    public void logSendMessageFailed(final String messageInfo, final String message, final String messageId,
            final String error) {
        commLogService
                .warn(messagePrefix + "Send " + messageId + " failed: " + error + "\n" + messageInfo + "\n" + message);
    }

    @Override
    public void logMessageProcessed(final String messageInfo, final String message, final String messageId) {
        commLogService.info(messagePrefix + "Message " + messageId + " processed\n" + messageInfo + "\n" + message);
    }

    /**
     * Without a message id the first line reads "Processing of message failed: " followed by the
     * error.
     */
    @Override
    public void logMessageProcessingFailed(final String messageInfo, final String message, final String error) {
        commLogService
                .warn(messagePrefix + "Processing of message failed: " + error + "\n" + messageInfo + "\n" + message);
    }

    @Override
    public void logMessageProcessingFailed(final String messageInfo, final String message, final String messageId,
            final String error) {
        commLogService.warn(messagePrefix + "Processing of message " + messageId + " failed: " + error + "\n"
                + messageInfo + "\n" + message);
    }
}
