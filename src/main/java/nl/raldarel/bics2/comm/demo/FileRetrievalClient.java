package nl.raldarel.bics2.comm.demo;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nl.raldarel.bics2.comm.config.DemoPathConfig;
import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.mail.MessageRetrievalException;
import nl.raldarel.bics2.comm.messagedispatcher.IRetrievalClient;
import nl.raldarel.bics2.comm.messagedispatcher.IRetrievalSession;
import nl.raldarel.bics2.comm.messagedispatcher.RetrievalMessage;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;

/**
 * {@link IRetrievalClient} implementation that reads received files from an 'inbox' directory in the shared directory.
 * 
 */
public final class FileRetrievalClient implements IRetrievalClient {
	private final IConfigQueryService configService;

	public FileRetrievalClient(final IConfigQueryService configService) {
		this.configService = configService;
	}

	@Override
	public IRetrievalSession createSession(final HomeAccountConfig config, final MailTimeouts timeouts, final String soapUrl) {

		// Create session. The connect and close are empty operations for file transfer
		return new FileRetrievalSession();

	}

	/**
	 * Non-static so it can reach the enclosing client's configService. Message numbers are 1-based
	 * indexes into messages, which getMessageCount fills. Call it before retrieveMessage or
	 * deleteMessage.
	 */
	private class FileRetrievalSession implements IRetrievalSession {

		private final List<Path> messages = new ArrayList<>();

		@Override
		public void connect() throws MessageRetrievalException {
			// Nothing to do
		}

		@Override
		public int getMessageCount() throws MessageRetrievalException {

			// Read the paths and put them in memory so we don't list the directory on every retrieveMessage()
			DemoPathConfig config = configService.getLocalConfig(DemoPathConfig.class);
			File inbox = new File(config.getRootPath(), "inbox");
			// A missing inbox counts as zero messages, not as an error.
			if (inbox.exists() && inbox.isDirectory()) {
				try {
					// Numbering follows the order Files.list returns, which is not sorted. With
					// a.txt and b.txt in the inbox, message 1 may be either.
					messages.addAll(listFiles(inbox));
					return messages.size();
				} catch (IOException e) {
					throw new MessageRetrievalException("Failed to read messages from inbox", e);
				}
			}
			return 0;
		}

		private List<Path> listFiles(File inbox) throws IOException {
			// The stream holds an open directory handle, so it must be closed; try-with-resources
			// does that.
			try (Stream<Path> files = Files.list(inbox.toPath())) {
				return files.collect(Collectors.toList());
			}
		}

		@Override
		public RetrievalMessage retrieveMessage(int index) throws MessageRetrievalException {

			// Get the file for this message number
			Path file = messages.get(index - 1);

			try {
				String content = Files.readString(file, Charsets.UTF_8);
				RetrievalMessage message = new RetrievalMessage();
				// Files carry no sender, so the file name stands in as subject.
				message.setSender("unknown");
				message.setSubject(file.toFile().getName());
				message.setText(content);
				return message;
			} catch (IOException e) {
				throw new MessageRetrievalException("Failed to read file " + file, e);
			}

		}

		@Override
		public void deleteMessage(int index) throws MessageRetrievalException {

			// Get the file for this message number
			Path file = messages.get(index - 1);

			try {
				// Deleting does not shift numbering. The cached list keeps the path, so other
				// indexes still point to their own files.
				Files.delete(file);
			} catch (IOException e) {
				throw new MessageRetrievalException("Failed to delete file " + file, e);
			}
		}

		@Override
		public void close() throws MessageRetrievalException {
			// Nothing to do
		}

	}
}
