/*
 * Builds an SMTP MailAccount from the home account's username, password and SMTP server address,
 * including that address's secure flag. Nothing is cached, so each call reads the current values
 * from the stored config object. getSmtpHost builds a whole account only to return its host and
 * port. The constructor does not check for null; a null account fails only when an account is
 * first built.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import com.google.common.net.HostAndPort;

import nl.raldarel.bics2.comm.mail.MailAccount;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ServerAddress;

/** Retrieves SMTP host from the home account. */
public final class SmtpHostResolver {

    private final HomeAccountConfig homeAccount;

    /**
     * Creates SmtpHostResolver.
     * @param homeAccount account information
     */
    public SmtpHostResolver(HomeAccountConfig homeAccount) {
        this.homeAccount = homeAccount;
    }

    public HostAndPort getSmtpHost() {
        return getMailAccount().getHostAndPort();
    }

    public MailAccount getMailAccount() {
        return createSmtpAccount(
                homeAccount.getUsername(),
                homeAccount.getPassword(),
                homeAccount.getSmtpServer());
    }

    private static MailAccount createSmtpAccount(String username, String password,
            ServerAddress smtpServer) {
        MailAccount mailAccount = new MailAccount(smtpServer.toHostAndPort());
        mailAccount.setUsername(username);
        mailAccount.setPassword(password);
        // Whether the connection is secure is taken from the server address, not set separately.
        mailAccount.setSecure(smtpServer.isSecure());
        return mailAccount;
    }
}
