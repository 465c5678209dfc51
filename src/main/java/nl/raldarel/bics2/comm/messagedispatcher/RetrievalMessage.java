package nl.raldarel.bics2.comm.messagedispatcher;

/**
 * A message retrieved from a mailbox, a demo directory or EMBIS.
 */
public final class RetrievalMessage {

	/**
	 * Mutable holder: every field stays null until its setter is called, so each getter may return
	 * null.
	 */
	private String id;
	private String sender;
	private String subject;
	private String contentType;
	private String text;

	/**
	 * @return the id the source knows the message by (EMBIS), or {@code null}
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the text body, or {@code null} if it could not be extracted
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
