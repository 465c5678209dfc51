/*
 * Holds the fields of one ERIRSP response as a mutable bean: whatever fills it sets each field
 * through its setter, and readers take the values back through the getters. No field is checked or
 * defaulted, so every getter returns null until its setter has been called.
 */
package nl.raldarel.bics2.comm.eu164.erirsp;

import nl.raldarel.bics2.comm.eu164.EResponseType;

/**
 * The parsed contents of an EDIFACT ERIRSP (APERAK) message.
 */
public final class Erirsp {

	private String senderId;
	private String recipientId;
	private String messageId;
	/**
	 * Kept as the enum rather than as raw message text, so readers compare against EResponseType
	 * constants.
	 */
	private EResponseType responseType;
	private String previousMessageId;
	/**
	 * The error code and error text stay null unless set; nothing here ties them to the response
	 * type.
	 */
	private String applicationErrorCode;
	private String errorText;

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public EResponseType getResponseType() {
		return responseType;
	}

	public void setResponseType(EResponseType responseType) {
		this.responseType = responseType;
	}

	/**
	 * @return the id of the message this is a response to
	 */
	public String getPreviousMessageId() {
		return previousMessageId;
	}

	public void setPreviousMessageId(String previousMessageId) {
		this.previousMessageId = previousMessageId;
	}

	public String getApplicationErrorCode() {
		return applicationErrorCode;
	}

	public void setApplicationErrorCode(String applicationErrorCode) {
		this.applicationErrorCode = applicationErrorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
}
