/*
 * Holds one outgoing e-mail. The sender and the main recipient are required and checked for null
 * at construction, while the subject and body may be null. Extra recipients accumulate in a
 * mutable list after construction.
 */
package nl.raldarel.bics2.comm.mail;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An e-mail to send: sender, recipients, subject and text body.
 */
public final class MailMessage {

	private final String sender;
	private final String recipient;
	private final String subject;
	private final String body;
	/**
	 * getAdditionalRecipients returns this same list, so a caller that adds to it changes the
	 * message. addAdditionalRecipients appends in iteration order and keeps duplicates.
	 */
	private final List<String> additionalRecipients = new ArrayList<>();

	/** Creates a new mail message. */
	public MailMessage(String sender, String recipient, String subject, String body) {
		this.sender = Objects.requireNonNull(sender);
		this.recipient = Objects.requireNonNull(recipient);
		this.subject = subject;
		this.body = body;
	}

	public String getSender() {
		return sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public List<String> getAdditionalRecipients() {
		return additionalRecipients;
	}

	/** Adds recipients besides the main recipient. */
	public void addAdditionalRecipients(Iterable<String> recipients) {
		Iterables.addAll(additionalRecipients, recipients);
	}
}
