package nl.raldarel.bics2.common.access.comm;

/**
 * Receives the outcome of the messages that BICS2 itself reported.
 */
public interface IEriNotificationHandler {

    /**
     * @param requestId the id of the request of the message
     * @param error the error
     * @param errorMessage a description of the error
     */
    void messageFailed(String requestId, ECLError error, String errorMessage);

    /**
     * @param requestId the id of the request of the message
     * @param responseExpected whether an ERIRSP response is expected
     */
    void messageSent(String requestId, boolean responseExpected);

    /**
     * @param response the received response
     * @return whether the response was handled
     */
    boolean responseReceived(EriResponse response);
}
