/*
 * Holds a mail server address, fixed at construction, together with settable connection and login
 * details. Equality compares the address, security flag, username and password, while the hash
 * uses the address alone. Username and password stay null until set.
 */
package nl.raldarel.bics2.comm.mail;

import com.google.common.net.HostAndPort;

import java.util.Objects;

/**
 * Mail account data.
 *
 */
public final class MailAccount {

	private final HostAndPort hostAndPort;
	private boolean secure;
	private String username;
	private String password;
	private boolean externalProvider;

	/** Creates a new account. */
	public MailAccount(HostAndPort hostAndPort) {
		// hashCode dereferences hostAndPort, so it must be non-null.
		this.hostAndPort = hostAndPort;
	}
	
	public boolean isSecure() {
		return secure;
	}
	
	/**
	 * Sets whether security is turned on.
	 * @param secure <code>true</code> if the server requires the use of a secure connection for the protocol.
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public HostAndPort getHostAndPort() {
		return hostAndPort;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isExternalProvider() {
		return externalProvider;
	}

	public void setExternalProvider(boolean externalProvider) {
		this.externalProvider = externalProvider;
	}

	@Override
	public int hashCode() {
		// This matches equals, since accounts that compare equal always share hostAndPort.
		return hostAndPort.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MailAccount)) {
			return false;
		}
		MailAccount other = (MailAccount)obj;
		// externalProvider is left out, so accounts that differ only in that flag compare equal.
		return Objects.equals(hostAndPort, other.hostAndPort)
			&& secure == other.secure
			&& Objects.equals(username, other.username)
			&& Objects.equals(password, other.password);
	}
}
