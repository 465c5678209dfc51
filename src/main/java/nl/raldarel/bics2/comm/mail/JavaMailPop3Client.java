/*
 * Builds a JavaMail session for a POP3 mailbox and reads it through a stateful retrieval session.
 * createSession picks plain or secure POP3 from the account, sets host, port and timeouts under
 * that protocol's prefix, and wraps the resulting Store in a Pop3Session. A caller must call
 * connect first, which opens INBOX for reading and writing. It can then count, read or flag
 * messages by their 1-based number, and finally call close. Deletions only mark messages, and the
 * server removes them when close expunges the folder.
 */
package nl.raldarel.bics2.comm.mail;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;

import java.io.IOException;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.messagedispatcher.IRetrievalSession;
import nl.raldarel.bics2.comm.messagedispatcher.RetrievalMessage;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/**
 * Access POP3 email using JavaMail.
 *
 */
public final class JavaMailPop3Client extends JavaMailClientBase {

	private static final Logger LOG = Log.getLogger();

	/** Creates a retrieval session that uses JavaMail to retrieve email
	 * over POP3. */
	public IRetrievalSession createSession(MailAccount account, MailTimeouts timeouts) {
		HostAndPort pop3Server = account.getHostAndPort();
		// The same string selects both the property prefix and the store provider, so both stay in
		// step, e.g. "pop3s" gives mail.pop3s.* settings and a pop3s store.
		String protocol = account.isSecure() ? "pop3s" : "pop3";
		
		JavaMailProperties mailProps = createProperties(timeouts, pop3Server, protocol);
		// Session.getInstance builds a new session from these properties each time rather than
		// sharing a default one.
		Session session = Session.getInstance(mailProps.getProperties());
		
		try {
			Store store = session.getStore(protocol);
			return new Pop3Session(store, account);
		} catch (NoSuchProviderException e) {
			// NoSuchProviderException means no store is registered for the protocol, which is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	private static final class Pop3Session implements IRetrievalSession {

		private final Store store;
		private final MailAccount account;
		/**
		 * Null while closed and non-null from connect until close; connect and checkOpen use it as
		 * the open flag.
		 */
		private Folder folder;

		private Pop3Session(Store store, MailAccount account) {
			this.store = store;
			this.account = account;
		}

		@Override
		public void connect() throws MessageException {
			// A session can be reopened after close, because close sets folder back to null.
			Preconditions.checkState(folder == null, "Session is already open");
			try {
				store.connect(account.getUsername(), account.getPassword());
				folder = store.getFolder("INBOX");
				// READ_WRITE is needed so DELETED flags set by deleteMessage can be expunged on
				// close.
				folder.open(Folder.READ_WRITE);
			} catch (MessagingException e) {
				throw new MessageRetrievalException("Failed to connect", e);
			}
		}

		@Override
		public int getMessageCount() throws MessageException {
			checkOpen();
			try {
				return folder.getMessageCount();
			} catch (MessagingException e) {
				throw new MessageRetrievalException("Failed to get message count", e);
			}
		}

		@Override
		public RetrievalMessage retrieveMessage(int index) throws MessageException {
			// JavaMail numbers messages from 1, so the valid range is 1 to getMessageCount().
			Preconditions.checkArgument(index > 0);
			checkOpen();
			try {
				Message msg = folder.getMessage(index);
				RetrievalMessage message = new RetrievalMessage();
				// Only the first From address is kept, and it is null when the header is missing
				// or empty.
				message.setSender(getFirst(msg.getFrom()));
				message.setContentType(msg.getContentType());
				message.setSubject(msg.getSubject());
				// The text is null for non-text messages or on extraction failure; either way the
				// message is still returned with its sender and subject.
				message.setText(getText(msg));
				return message;
			} catch (MessagingException e) {
				throw new MessageRetrievalException("Failed to retrieve message", e);
			}
		}

		private static String getFirst(Address[] from) {
			if (from == null || from.length == 0) {
				return null;
			} else {
				return from[0].toString();
			}
		}

		/** Retrieves the text of messages that have a text contentType.
		 * A null value is returned when the type of the message is not
		 * understood. */
		private static String getText(Message msg) {
			try {
				if (!msg.isMimeType("text/*")) {
					return null;
				}
				String content = (String)msg.getContent();
				if (content == null) {
					return null;
				}
				return removeTrailingCrlf(content);
			} catch (IOException | MessagingException e) {
				LOG.warn("Failed to extract text from message", e);
			}
			return null;
		}

		/** Removes trailing \r and \n characters from the text. */
		private static String removeTrailingCrlf(String content) {
			// Only trailing CR and LF are stripped, e.g. "hi\r\n\r\n" becomes "hi", while inner
			// line breaks and trailing spaces stay.
			return CharMatcher.anyOf("\r\n").trimTrailingFrom(content);
		}

		@Override
		public void deleteMessage(int index) throws MessageException {
			Preconditions.checkArgument(index > 0);
			checkOpen();
			try {
				Message msg = folder.getMessage(index);
				// The message stays in the folder and counted until close(true) expunges it.
				msg.setFlag(Flags.Flag.DELETED, true);
			} catch (MessagingException e) {
				throw new MessageRetrievalException("Failed to delete message", e);
			}
		}

		@Override
		public void close() throws MessageException {
			// Closing a session that is not open does nothing, so close may be called repeatedly
			// or before connect.
			if (folder == null) {
				return;
			}
			try {
				folder.close(true);
				// Folder is reset only after a successful close, so on failure the session still
				// counts as open.
				folder = null;
			} catch (MessagingException e) {
				throw new MessageRetrievalException("Failed to close folder", e);
			}
		}

		private void checkOpen() {
			Preconditions.checkState(folder != null, "Session is not open");
		}
	}
}
