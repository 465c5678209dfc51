package nl.raldarel.bics2.comm.mail;

import java.io.File;
import java.util.Objects;

/**
 * A file to attach to an e-mail, with its content type.
 */
public final class MailAttachment {

	private final File file;
	private final String contentType;

	/** Creates a new attachment. */
	public MailAttachment(File file, String contentType) {
		// Both fields are required: a null file or content type fails here with
		// NullPointerException, not later when sending.
		this.file = Objects.requireNonNull(file);
		this.contentType = Objects.requireNonNull(contentType);
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
