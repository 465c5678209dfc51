package nl.raldarel.bics2.comm.mail;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.config.SmtpGlobalConfig;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.technolution.core.Log;

import org.joda.time.Instant;
import org.slf4j.Logger;

/**
 * Send emails using JavaMail.
 *
 */
public final class JavaMailSmtpClient extends JavaMailClientBase {

	private static final Logger LOG = Log.getLogger();
	private final IConfigQueryService configQueryService;

	/** Creates a new JavaMailSmtpClient. */
	public JavaMailSmtpClient(IConfigQueryService configQueryService) {
		this.configQueryService = configQueryService;
	}

	/** Sends an email to the server.
	 * @param account the user and server account to use
	 * @param message the message to send
	 * @param timeouts the timeouts to wait for the server
	 * @throws MessageException when the server gives an error
	 */
	public void sendMail(MailAccount account, MailMessage message, MailTimeouts timeouts) throws MessageException {
		Session session = createSession(account, timeouts);
		try {
			MimeMessage mimeMessage = createMimeMessage(session, message);
			// The body is sent as plain text encoded in UTF-8.
			mimeMessage.setText(message.getBody(), Charsets.UTF_8.name());
			// saveChanges fills in derived headers such as Message-ID before sending.
			mimeMessage.saveChanges();
			sendMessage(account, session, mimeMessage);
		} catch (MessagingException me) {
			throw new MessageException(me);
		}
	}
	
	/** Sends an email to the server, with attachments.
	 * @param account the user and server account to use
	 * @param message the message to send (with the body as a text attachment)
	 * @param timeouts the timeouts to wait for the server
	 * @param attachments optional (as in, may be zero) attachments
	 * @throws MessageException when the server gives an error
	 */
	public void sendMultipart(MailAccount account, MailMessage message, MailTimeouts timeouts, MailAttachment... attachments) throws MessageException {
		Session session = createSession(account, timeouts);
		try {
			MimeMessage mimeMessage = createMimeMessage(session, message);
			// The body is the first part and each attachment is a further part. With no
			// attachments there is a single text part.
			mimeMessage.setContent(createMultipart(message.getBody(), attachments));
			mimeMessage.saveChanges();
			sendMessage(account, session, mimeMessage);
		} catch (MessagingException me) {
			throw new MessageException(me);
		}
	}

	private Session createSession(MailAccount account, MailTimeouts timeouts) {
		// The global config is read on every send, so a changed HELO name applies to the next
		// message.
		SmtpGlobalConfig smtpConfig = configQueryService.getGlobalConfig(SmtpGlobalConfig.class);
		return Session.getInstance(createProperties(account, timeouts, smtpConfig));
	}

	static Properties createProperties(MailAccount account, MailTimeouts timeouts, SmtpGlobalConfig smtpConfig) {
		HostAndPort smtpServer = account.getHostAndPort();
		String protocol = getProtocol(account);
		
		JavaMailProperties mailProps = createProperties(timeouts, smtpServer, protocol);
		// Authentication is only requested when a username is set.
		if (!Strings.isNullOrEmpty(account.getUsername())) {
			mailProps.setProperty("auth", "true");
		}
		// Sets the name sent in HELO/EHLO. When blank, JavaMail's default is used.
		if (!Strings.isNullOrEmpty(smtpConfig.getHeloName())) {
			mailProps.setProperty("localhost", smtpConfig.getHeloName());
		}
		return mailProps.getProperties();
	}

	private static String getProtocol(MailAccount account) {
		return account.isSecure() ? "smtps" : "smtp";
	}

	private static void sendMessage(MailAccount account, Session session, MimeMessage mimeMessage) throws MessagingException, MessageException {
		// Sends to every To recipient set by createMimeMessage.
		Transport transport = session.getTransport(getProtocol(account));
		try {
			transport.connect(account.getUsername(), account.getPassword());
			transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
		} catch (AuthenticationFailedException e) {
			throw new MessageAuthenticationException(e);
		} catch (SendFailedException e) {
			throw new MessageRejectedException(e);
		} finally {
			try {
				// The transport is always closed. A close failure is only logged, so it does not
				// replace the send result or exception.
				transport.close();
			} catch (MessagingException e) {
				LOG.warn("Failed to close SMTP session", e);
			}
		}
	}
	/** Creates a contents including attachments. */
	private static Multipart createMultipart(String body, MailAttachment... attachments) throws MessagingException {
		Multipart mp = new MimeMultipart();
		
		/* Create the message text. */
		MimeBodyPart messageText = new MimeBodyPart();
		// A null body becomes an empty text part.
		messageText.setText(Strings.nullToEmpty(body), Charsets.UTF_8.name());
		mp.addBodyPart(messageText);
		
		/* Add the attachments to the email. */
		for (final MailAttachment att : attachments) {
			MimeBodyPart mbp = new MimeBodyPart();
			// Only the file name is sent, not its directory.
			mbp.setFileName(att.getFile().getName());
			DataSource source = createDataSource(att);
			mbp.setDataHandler(new DataHandler(source));
			mp.addBodyPart(mbp);
		}
		
		return mp;
	}

	/** FileDataSource with overridden getContentType method. */
	private static DataSource createDataSource(MailAttachment att) {
		String contentType = att.getContentType();
		// The content type comes from the attachment rather than being guessed from the file
		// extension.
		return new FileDataSource(att.getFile()) {
			@Override
			public String getContentType() {
				return contentType;
			}
		};
	}

	private static MimeMessage createMimeMessage(Session session, MailMessage message) throws MessagingException {
		MimeMessage mimeMessage = new MimeMessage(session);
		// false turns off strict address syntax checking.
		mimeMessage.setFrom(new InternetAddress(message.getSender(), false));	
		// setRecipient replaces any existing To list, and the additional recipients are appended
		// after it.
		mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(message.getRecipient(), false));
		for (String recipient : message.getAdditionalRecipients()) {
			mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient, false));
		}
		
		mimeMessage.setSentDate(Instant.now().toDate());
		mimeMessage.setSubject(message.getSubject());
		return mimeMessage;
	}
}
