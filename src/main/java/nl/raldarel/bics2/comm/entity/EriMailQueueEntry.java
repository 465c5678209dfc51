/*
 * A JPA entity for table eri_mail_queue_entry, indexed on status, that adds ERI-specific data to a
 * MailQueueEntry: a failure counter, an optional list of extra recipients stored as one tab-joined
 * text column, a mandatory link to a MessageExchange, and the protocol used. The message it
 * exposes is not stored here but read through the linked exchange's request, so the exchange must
 * be set before getMessage is called.
 */
package nl.raldarel.bics2.comm.entity;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ForeignKey;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import nl.technolution.hibernate.audit.AbstractAuditLog;

/**
 * An ERI-related entry for the {@link MailQueueEntry}
 * 
 * 
 */

@AbstractAuditLog.NotAuditable
@Entity
@Table(name = "eri_mail_queue_entry", indexes = { @Index(name = "idx_eri_mail_queue_entry_status", columnList = "status") })
public final class EriMailQueueEntry extends MailQueueEntry {

	// Used for both joining in setAdditionalRecipients and splitting in getAdditionalRecipients,
	// so both directions always agree.
	private static final String RECIPIENTS_SEPARATOR = "\t";

	/**
	 * Number of times sending this message has failed
	 */
	@Column(nullable = false)
	private int failureCount;

	/**
	 * An optional tab-separated list of additional recipients for this item
	 */
	@Lob
	@Column(nullable = true)
	private String additionalRecipients;

	/**
	 * The message exchange this entry belongs to
	 */
	@ManyToOne(optional = false)
	@JoinColumn(name = "message_exchange_key", nullable = false, foreignKey = @ForeignKey(name = "fk_emqe_message_exchange"))
	private MessageExchange messageExchange;

	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	private EMessageProtocol messageProtocol;

	public MessageExchange getMessageExchange() {
		return messageExchange;
	}

	public void setMessageExchange(final MessageExchange messageExchange) {
		this.messageExchange = messageExchange;
	}

	public int getFailureCount() {
		return failureCount;
	}

	// The counter has no setter. It starts at 0 for a new object and only grows by one per call.
	public void incrementFailureCount() {
		this.failureCount++;
	}

	// A null or empty column gives an empty list instead of a list with one empty string. Empty
	// parts are kept, so "a\t\tb" splits into ["a", "", "b"].
	public List<String> getAdditionalRecipients() {
		if (Strings.isNullOrEmpty(additionalRecipients)) {
			return Collections.emptyList();
		}
		return Splitter.on(EriMailQueueEntry.RECIPIENTS_SEPARATOR).splitToList(additionalRecipients);
	}

	// Null elements are dropped by skipNulls. An empty iterable stores "", which the getter reads
	// back as an empty list.
	public void setAdditionalRecipients(final Iterable<String> recipients) {
		this.additionalRecipients = Joiner.on(EriMailQueueEntry.RECIPIENTS_SEPARATOR).skipNulls().join(recipients);
	}

	// Always returns the exchange's request, never its response. It throws NullPointerException if
	// messageExchange has not been set yet.
	public Message getMessage() {
		return messageExchange.getRequest();
	}

	public EMessageProtocol getMessageProtocol() {
		return messageProtocol;
	}

	public void setMessageProtocol(final EMessageProtocol messageProtocol) {
		this.messageProtocol = messageProtocol;
	}

}
