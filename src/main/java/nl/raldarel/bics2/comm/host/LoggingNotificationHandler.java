package nl.raldarel.bics2.comm.host;

import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.access.comm.EriResponse;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;

/**
 * Stand-in for the part of BICS2 that acts on the outcome of its own reports, which is not part of this project:
 * it writes each notification to the communication log.
 */
final class LoggingNotificationHandler implements IEriNotificationHandler {

    private final ILogService log;

    LoggingNotificationHandler(final ILogService log) {
        this.log = log;
    }

    @Override
    public void messageFailed(final String requestId, final ECLError error, final String errorMessage) {
        // Error and message are appended as they are, so null shows as "null".
        log.warn("Notification: message " + requestId + " failed: " + error + " " + errorMessage);
    }

    @Override
    public void messageSent(final String requestId, final boolean responseExpected) {
        log.info("Notification: message " + requestId + " sent, response expected: " + responseExpected);
    }

    @Override
    public boolean responseReceived(final EriResponse response) {
        log.info("Notification: response " + response.getMessageId() + " to message " + response.getPreviousMessageId()
                + " received, accepted: " + response.isAccepted());
        // Every response is answered with true whatever its content; nothing is rejected here.
        return true;
    }
}
