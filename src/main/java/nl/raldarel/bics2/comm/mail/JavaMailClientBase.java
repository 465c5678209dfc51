package nl.raldarel.bics2.comm.mail;

import com.google.common.net.HostAndPort;

import nl.raldarel.bics2.comm.config.MailTimeouts;

/**
 * Base class for the JavaMail email client implementations.
 *
 */
abstract class JavaMailClientBase {

	/** Creates a properties object for accessing the mail server. */
	static JavaMailProperties createProperties(MailTimeouts timeouts, HostAndPort server, String protocol) {
		// The protocol becomes part of every property key, so it must match the protocol later
		// passed to getStore or getTransport.
		JavaMailProperties properties = new JavaMailProperties(protocol);
		properties.setHostAndPort(server);
		properties.setTimeouts(timeouts);
		return properties;
	}
}
