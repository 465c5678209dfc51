package nl.raldarel.bics2.common.access.comm;

/**
 * Listener for retrieved ERI messages that cannot be matched to a sent message.
 */
public interface IEriMessageEventListener {

    /**
     * @param previousMessageId the message id the response refers to
     * @param sender the sender of the response
     */
    void responseReceivedForUnknownMessage(String previousMessageId, String sender);

    /**
     * @param sender the sender of the message
     * @param subject the subject of the message
     */
    void invalidResponseReceived(String sender, String subject);
}
