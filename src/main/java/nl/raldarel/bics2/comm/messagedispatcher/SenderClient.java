/*
 * Delivers a queued entry over the channel named by its protocol. For MAIL, a mail message is
 * built from the entry's sender, recipient, subject, content and additional recipients. It is sent
 * by SMTP with an account resolved from the local home-account config. For SOAP, the entry itself
 * goes to the publish client. Any other protocol value, null included, throws
 * IllegalArgumentException. That is not a MessageException, so the sender task's catch blocks do
 * not handle it.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import java.util.Objects;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.entity.EMessageProtocol;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.JavaMailSmtpClient;
import nl.raldarel.bics2.comm.mail.MailAccount;
import nl.raldarel.bics2.comm.mail.MailMessage;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.soap.MessageSoapPublishClient;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/** Implementation of ISenderClient which sends the messages via mail or soap. */
public class SenderClient implements ISenderClient {

    private static final Logger LOG = Log.getLogger();

    private final JavaMailSmtpClient smtpClient;

    private final MessageSoapPublishClient soapClient;

    /**
     * Creates SenderClient.
     * @param smtpClient smtp client to send message via mail
     * @param soapClient soap client to send message via soap
     */
    public SenderClient(
            final JavaMailSmtpClient smtpClient,
            final MessageSoapPublishClient soapClient) {
        this.smtpClient = Objects.requireNonNull(smtpClient);
        this.soapClient = Objects.requireNonNull(soapClient);
    }

    @Override
    public final void sendMessage(EriMailQueueEntry message,
            MailTimeouts timeouts,
            IConfigQueryService configurationAccessor)
                    throws MessageException {
        // Reference comparison on the enum; a null protocol falls through to the else branch.
        if (message.getMessageProtocol() == EMessageProtocol.MAIL) {
            MailMessage mail = createMailMessage(message);
            // The account is resolved on each send, so a change to the home account config applies
            // to the next message.
            MailAccount mailAccount = getMailAccount(configurationAccessor);
            LOG.info("Sending message '{}' to {} via {}", message.getSubject(),
                    message.getRecipient(), mailAccount.getHostAndPort());
            this.smtpClient.sendMail(mailAccount, mail, timeouts);
        } else if (message.getMessageProtocol() == EMessageProtocol.SOAP) {
            LOG.info("Sending message '{}' to {} via SOAP", message.getSubject(),
                    message.getRecipient());
            // SOAP sending takes the whole entry and does not use configurationAccessor.
            this.soapClient.publishMessage(message, timeouts);
        } else {
            throw new IllegalArgumentException(
                    "Unknown sender type: " + message.getMessageProtocol());
        }
    }

    private static MailMessage createMailMessage(EriMailQueueEntry mailQueueEntry) {
        // The content comes from the entry's nested message, not from the entry itself.
        MailMessage message = new MailMessage(mailQueueEntry.getSender(),
                mailQueueEntry.getRecipient(), mailQueueEntry.getSubject(), mailQueueEntry
                        .getMessage()
                        .getContent());
        // Added after construction, so the constructor covers only the primary recipient.
        message.addAdditionalRecipients(mailQueueEntry.getAdditionalRecipients());
        return message;
    }

    private MailAccount getMailAccount(IConfigQueryService configurationAccessor) {
        HomeAccountConfig homeAccount = configurationAccessor.getLocalConfig(HomeAccountConfig.class);
        // A fresh resolver per call; it reads the SMTP server, username and password from the home
        // account.
        return new SmtpHostResolver(homeAccount).getMailAccount();
    }
}
