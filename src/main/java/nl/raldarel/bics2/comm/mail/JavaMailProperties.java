/*
 * Gathers JavaMail settings for one protocol, storing each name under the prefix
 * "mail.<protocol>.", e.g. protocol "smtps" and name "host" give "mail.smtps.host". setHostAndPort
 * and setTimeouts translate their inputs into calls to setProperty.
 */
package nl.raldarel.bics2.comm.mail;

import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;

import java.util.Properties;

import nl.raldarel.bics2.comm.config.MailTimeouts;

/**
 * JavaMail properties facade that easies setting the properties.
 *
 */
public final class JavaMailProperties {

	private final Properties mailProps = new Properties();
	private final String protocol;

	/** Creates new properties. */
	public JavaMailProperties(String protocol) {
		this.protocol = protocol;
	}

	public void setHostAndPort(HostAndPort hostAndPort) {
		setProperty("host", hostAndPort.getHost());
		// Guava's getPort throws IllegalStateException when the HostAndPort has no port.
		setProperty("port", Integer.toString(hostAndPort.getPort()));
	}

	public void setTimeouts(MailTimeouts timeouts) {
		// Both values are written in milliseconds, e.g. a 30 second timeout becomes "30000".
		setProperty("connectiontimeout", String.valueOf(timeouts.getConnectionTimeout().getMillis()));
		setProperty("timeout", String.valueOf(timeouts.getReadTimeout().getMillis()));
	}

	public void setProperty(String name, String value) {
		// Names must be passed without the prefix; any name starting with "mail" is rejected.
		Preconditions.checkArgument(!name.startsWith("mail"));
		mailProps.setProperty("mail." + protocol + '.' + name, value);
	}

	public Properties getProperties() {
		// Returns the live object, so later setProperty calls still change it.
		return mailProps;
	}
}
