package nl.raldarel.bics2.comm.demo;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import nl.raldarel.bics2.comm.config.DemoPathConfig;
import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.messagedispatcher.ISenderClient;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;

/**
 * An implementation of {@link ISenderClient} that places the messages on the shared directory.
 */
public final class FileSenderClient implements ISenderClient {
	private final IConfigQueryService configService;

	public FileSenderClient(final IConfigQueryService configService) {
		this.configService = configService;
	}

	/**
	 * Timeouts and the passed configurationAccessor are not used; the path comes from the config
	 * service given to the constructor.
	 */
	@Override
	public void sendMessage(final EriMailQueueEntry message, final MailTimeouts timeouts,
			final IConfigQueryService configurationAccessor) throws MessageException {

		// Write the content into a new file under the "outbox" directory
		writeFile(message.getSubject(), message.getMessage().getContent());
	}

	private void writeFile(final String subject, final String content) throws MessageException {

		// The local config contains the path configuration, with the shared directory as root
		DemoPathConfig config = this.configService.getLocalConfig(DemoPathConfig.class);

		// Find the outbox directory under the shared root directory
		File outbox = new File(config.getRootPath(), "outbox");

		// Use the mail subject as the file name and append ".txt"
		String filename = subject.replace(' ', '_') + ".txt";
		// Spaces become underscores, so subject "ERI reply 7" gives ERI_reply_7.txt. A null
		// subject throws NullPointerException. An existing file with the same name is overwritten.
		File file = new File(outbox, filename);

		// Create any directories necessary
		try {
			// Checked before any directory is created, so a rejected name leaves nothing behind.
			if (!isInside(outbox, file)) {
				throw new IOException("File name is outside the outbox directory: " + filename);
			}
			Files.createParentDirs(file);
		} catch (IOException e) {
			throw new MessageException(e);
		}

		// Write the message content in the file
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
			writer.write(content);
		} catch (IOException e) {
			throw new MessageException(e);
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so a subject like "../x" lands outside and
	 * is rejected. Path.startsWith compares whole name elements, so outbox2 is not inside outbox.
	 * The directory itself does not count as inside.
	 */
	private static boolean isInside(final File directory, final File file) throws IOException {
		java.nio.file.Path base = directory.getCanonicalFile().toPath();
		java.nio.file.Path target = file.getCanonicalFile().toPath();
		return target.startsWith(base) && !target.equals(base);
	}
}
