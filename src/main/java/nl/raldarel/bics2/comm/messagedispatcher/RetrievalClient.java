package nl.raldarel.bics2.comm.messagedispatcher;

import java.util.Objects;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.mail.JavaMailPop3Client;
import nl.raldarel.bics2.comm.mail.MailAccount;
import nl.raldarel.bics2.comm.soap.MessageSoapRequestClient;
import nl.raldarel.bics2.common.access.comm.EAccountType;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/** Implementation of IRetrievalClient which retrieves the messages via pop3 or soap. */
public class RetrievalClient implements IRetrievalClient {

    private static final Logger LOG = Log.getLogger();

    private final JavaMailPop3Client pop3Client;

    private final MessageSoapRequestClient soapClient;

    /**
     * Creates RetrievalClient.
     * @param pop3Client pop3 client to retrieve messages via pop3
     * @param soapClient soap client to retrieve messages via soap
     */
    public RetrievalClient(JavaMailPop3Client pop3Client, MessageSoapRequestClient soapClient) {
        this.pop3Client = Objects.requireNonNull(pop3Client);
        this.soapClient = Objects.requireNonNull(soapClient);
    }

    /**
     * The transport is chosen by account type. soapUrl is used only in the log line, and the SOAP
     * client gets the account config itself.
     */
    @Override
    public final IRetrievalSession createSession(HomeAccountConfig config,
            MailTimeouts timeouts, String soapUrl) {
        if (config.getAccountType() == EAccountType.MAIL) {
            MailAccount mailAccount = createPop3Account(config);
            LOG.info("Connecting to POP3 server at {}", mailAccount.getHostAndPort());
            // Create a POP3 session because we will use POP3
            return pop3Client.createSession(mailAccount, timeouts);
        } else if (config.getAccountType() == EAccountType.WEBSERVICE) {
            LOG.info("Connecting to SOAP server at {}", soapUrl);
            // Create a SOAP session because we will use SOAP
            return soapClient.createSession(config, timeouts);
        }
        // Any other account type, null included, throws. This is not a MessageException.
        throw new IllegalArgumentException("Unknown account type: " + config.getAccountType());
    }

    /**
     * Host, port and the secure flag come from the POP3 server entry. Username and password are
     * the same ones SmtpHostResolver uses for SMTP.
     */
    private static MailAccount createPop3Account(HomeAccountConfig homeAccount) {
        MailAccount mailAccount = new MailAccount(homeAccount.getPop3Server().toHostAndPort());
        mailAccount.setUsername(homeAccount.getUsername());
        mailAccount.setPassword(homeAccount.getPassword());
        mailAccount.setSecure(homeAccount.getPop3Server().isSecure());
        return mailAccount;
    }
}
