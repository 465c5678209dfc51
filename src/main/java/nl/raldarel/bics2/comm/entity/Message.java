package nl.raldarel.bics2.comm.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import nl.raldarel.bics2.common.entity.BaseEntity;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.technolution.hibernate.audit.AbstractAuditLog;

/**
 * Contains a message sent or received to or from an external party (both responses and requests). The table has a unique constraint that ensures that for a certain combination of messageId and response, there may only be one
 * 
 */
@AbstractAuditLog.NotAuditable
@Entity
@Table(name = "message", uniqueConstraints = { @UniqueConstraint(columnNames = { "messageId","response" }) })
public final class Message extends BaseEntity {

	/**
	 * Format of the message ({@link EMessageFormat#XML} or EDIFACT
	 **/
	@Enumerated(value = EnumType.STRING)
	@Column(nullable = false)
	private EMessageFormat format;

	/** Message type */
	@Enumerated(value = EnumType.STRING)
	@Column(nullable = false)
	private EMessageType type;

	// Version and code are derived in the constructor and stay null for types
	// MessageCodeVersionUtil does not map.
	@Column(nullable = true)
	private String version;

	@Column(nullable = true)
	private Integer code;

	/** {@code true} when the message is a response */
	@Column(nullable = false)
	private boolean response;

	/** The message id from the standard header */
	@Column(nullable = false, length = 15)
	private String messageId;

	/**
	 * The complete message content, including headers
	 */
	@Lob
	@Column(nullable = false)
	private String content;

	protected Message() {
		// Default constructor for pure Hibernate usage
	}

	/**
	 * Constructor, initializes response with true if the type is ERIRSP
	 * @param format format of the message
	 * @param type type of the message
	 * @param messageId message id from the standard header
	 * @param content content
	 */
	public Message(EMessageFormat format, EMessageType type, String messageId, String content) {
		// Code and version are derived from format, type and content, so XML ERINOT gives code
		// 1100. Content must be non-null for ERINOT, since its version is found by searching the
		// content. messageId must fit the 15-character column, the limit
		// MessageExchange.validateMessageId checks.
		this.format = format;
		this.type = type;
		this.code = MessageCodeVersionUtil.getMessageCode(format, type);
		this.version = MessageCodeVersionUtil.getMessageVersion(format, type, content);
		this.messageId = messageId;
		this.content = content;
		// Depends only on the type; anything but ERIRSP is a request. With the unique (messageId,
		// response) constraint a request and its response may share one messageId, but two
		// requests may not.
		this.response = (type == EMessageType.ERIRSP);
	}

	public EMessageFormat getFormat() {
		return format;
	}

	public EMessageType getType() {
		return type;
	}


	/** The DeDiL message version, e.g. "1.2c" for XML or "1.2" for EDIFACT ERI */
	public String getVersion() {
		return version;
	}

	/** Corresponds to DeDiL Conv. ID, e.g. "1100" for eRINot (XML) or "1000" for eRINot (EDIFACT ERI) */
	public Integer getCode() {
		return code;
	}

	public boolean isResponse() {
		return response;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getContent() {
		return content;
	}

}
