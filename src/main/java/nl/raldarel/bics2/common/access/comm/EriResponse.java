package nl.raldarel.bics2.common.access.comm;

/**
 * An ERIRSP response of the authorities to a sent message.
 */
public final class EriResponse {

    /**
     * Only the message id is set at construction. The other fields are filled afterwards and start
     * null or false.
     */
    private final String messageId;
    private String previousMessageId;
    /**
     * Starts false, so a response counts as rejected until setAccepted(true) is called.
     */
    private boolean accepted;
    private String errorCode;
    private String errorText;

    /**
     * @param messageId the message id of the response itself
     */
    public EriResponse(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    /** @return the message id of the request this response answers */
    public String getPreviousMessageId() {
        return previousMessageId;
    }

    public void setPreviousMessageId(String previousMessageId) {
        this.previousMessageId = previousMessageId;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
