package nl.raldarel.bics2.comm.entity;

import com.google.common.base.Preconditions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import nl.raldarel.bics2.comm.CLConstants;
import nl.raldarel.bics2.common.entity.BaseEntity;
import nl.technolution.hibernate.audit.AbstractAuditLog;

import org.joda.time.DateTime;

/**
 * A message exchange, a communication transaction with a partner consisting of a request and an optional response.
 */

@AbstractAuditLog.NotAuditable
@Entity
public final class MessageExchange extends BaseEntity {

	/**
	 * The 15-character limit matches the length of Message.messageId. Ids starting with
	 * CLConstants.MESSAGE_ID_PREFIX are rejected. A null id throws NullPointerException.
	 */
	public static void validateMessageId(final String messageId) {
		Preconditions.checkArgument(messageId.length() <= 15, "Message id too long");
		Preconditions.checkArgument(!messageId.startsWith(Character.toString(CLConstants.MESSAGE_ID_PREFIX)), "Message id cannot start with B");
	}

	/** The type of the exchange */
	@Enumerated(value = EnumType.STRING)
	@Column(nullable = false)
	private EMessageExchangeType type;

	/**
	 * the status of this message exchange
	 **/
	@Enumerated(value = EnumType.STRING)
	@Column(nullable = false)
	private EMessageExchangeStatus status;

	/**
	 * the source of this message exchange
	 **/
	@Enumerated(value = EnumType.STRING)
	@Column(nullable = false)
	private EMessageSource source;

	/**
	 * The name of the file in the communications structure, without path or extension. May be {@code null}
	 */
	@Column(nullable = true)
	private String baseName;

	/**
	 * Counts the number of mail queue entries that do not have a {@link EMailQueueStatus#SENT} or {@link EMailQueueStatus#CANCELLED} status
	 */
	private int pendingMailEntries;

	/**
	 * The last time when the sending of the response mail failed
	 */
	@Column(nullable = true)
	private DateTime lastFailureDateTime;

	/**
	 * Defaults to construction time. Rows loaded by Hibernate get their stored value instead.
	 */
	@Column(nullable = false)
	private DateTime createdDateTime = DateTime.now();

	/**
	 * The request stored in the message exchange
	 */
	@OneToOne(optional = false)
	@JoinColumn(name = "request_key", nullable = false, unique = true, foreignKey = @ForeignKey(name = "fk_message_exchange_request"))
	private Message request;

	/**
	 * The response to {@link #request}, or {@code null} if there is none
	 **/
	@OneToOne(optional = true)
	@JoinColumn(name = "response_key", nullable = true, foreignKey = @ForeignKey(name = "fk_message_exchange_response"))
	private Message response;

	protected MessageExchange() {
		// Default constructor for pure Hibernate usage
	}

	/**
	 * Type stays null here, but its column is not nullable, so setType must be called before the
	 * entity is flushed. pendingMailEntries starts at 0 and is not updated by this class; callers
	 * keep it in step with the mail queue.
	 */
	public MessageExchange(final EMessageSource source, final Message request) {
		// The type is not known yet, the status starts as PENDING
		this.source = source;
		this.request = request;
		this.status = EMessageExchangeStatus.PENDING;

	}

	public EMessageExchangeType getType() {
		return type;
	}

	public void setType(final EMessageExchangeType type) {
		this.type = type;
	}

	public EMessageExchangeStatus getStatus() {
		return status;
	}

	public void setStatus(final EMessageExchangeStatus status) {
		this.status = status;
	}

	public EMessageSource getSource() {
		return source;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(final String baseName) {
		this.baseName = baseName;
	}

	public int getPendingMailEntries() {
		return pendingMailEntries;
	}

	public void setPendingMailEntries(final int pendingMailEntries) {
		this.pendingMailEntries = pendingMailEntries;
	}

	public DateTime getLastFailureDateTime() {
		return lastFailureDateTime;
	}

	public void setLastFailureDateTime(final DateTime lastFailureDateTime) {
		this.lastFailureDateTime = lastFailureDateTime;
	}

	public Message getRequest() {
		return request;
	}

	public Message getResponse() {
		return response;
	}

	/**
	 * The response may be set or replaced later. The request has no setter and stays fixed after
	 * construction.
	 */
	public void setResponse(Message response) {
		this.response = response;
	}

	/**
	 * Id of the request, never of the response.
	 */
	public String getRequestId() {
		return request.getMessageId();
	}

	public DateTime getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(final DateTime createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

}
