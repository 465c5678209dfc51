/*
 * Contract for recording sent messages, failed sends, processed messages and processing failures.
 * Processing failures have two overloads, one carrying the message ID and one without it.
 */
package nl.raldarel.bics2.comm;

public interface ICLCommunicationLog {

    void logSentMessage(final String messageInfo, final String message, final String messageId);

    void logSendMessageFailed(final String messageInfo, final String message, final String messageId,
            final String error);

    void logMessageProcessed(final String messageInfo, final String message, final String messageId);

    void logMessageProcessingFailed(final String messageInfo, final String message, final String error);

    void logMessageProcessingFailed(final String messageInfo, final String message, final String messageId,
            final String error);
}
