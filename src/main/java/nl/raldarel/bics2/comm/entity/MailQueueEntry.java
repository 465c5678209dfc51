package nl.raldarel.bics2.comm.entity;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

import nl.raldarel.bics2.common.entity.BaseEntity;

import org.joda.time.DateTime;

/**
 * An entry in the outgoing mail queue: one message from a sender to a recipient, with its sending status.
 */
@MappedSuperclass
public abstract class MailQueueEntry extends BaseEntity {

    /**
     * Stored as the enum constant's name. Renaming a constant of EMailQueueStatus changes what is
     * written, and rows holding the old name no longer map.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private EMailQueueStatus status;

    /**
     * Status is the only required column. Sender, recipient and subject may be null in the
     * database.
     */
    @Column(nullable = true)
    private String sender;

    @Column(nullable = true)
    private String recipient;

    @Column(nullable = true)
    private String subject;

    /** When the entry was sent, or {@code null} while it is not. */
    @Column(nullable = true)
    private DateTime sentDateTime;

    public EMailQueueStatus getStatus() {
        return status;
    }

    public void setStatus(final EMailQueueStatus status) {
        this.status = status;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(final String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(final String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    /**
     * The value is written as given. Null means the entry has not been sent.
     */
    public void setSentDateTime(final DateTime sentDateTime) {
        this.sentDateTime = sentDateTime;
    }
}
