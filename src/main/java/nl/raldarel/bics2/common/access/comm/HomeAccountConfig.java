/*
 * Local settings of the organisation's own account, read as the group "cl_home_account". The run
 * mode and account type choose between demo files, SMTP/POP3 mail and the EMBIS web service. The
 * server addresses and sender data hold the details for those choices. The sender e-mail address
 * is taken from the sender configuration and checked with MailUtils.
 */
package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;
import nl.raldarel.bics2.common.mail.MailUtils;

/**
 * Het eigen account waarmee berichten verzonden en ontvangen worden.
 */
@GroupConfig("cl_home_account")
public final class HomeAccountConfig implements ILocalConfig {

    /**
     * The defaults DEMO and MAIL mean that a new configuration exchanges messages through the demo
     * directory rather than through any account.
     */
    @ScomDoc("DEMO: berichten via bestanden in de demo-map; RUN: berichten via het account.")
    private ERunMode runMode = ERunMode.DEMO;

    @ScomDoc("MAIL: verzenden via SMTP en ontvangen via POP3; WEBSERVICE: via de EMBIS webservice.")
    private EAccountType accountType = EAccountType.MAIL;

    @ScomDoc("De gebruikersnaam van het account (mailserver of webservice).")
    private String username = "";

    @ScomDoc("Het wachtwoord van het account (mailserver of webservice).")
    private String password = "";

    /**
     * The defaults use the standard POP3 port 110 and SMTP port 25.
     */
    @ScomDoc("De POP3-server voor het ontvangen van berichten.")
    private ServerAddress pop3Server = new ServerAddress("", 110, false);

    @ScomDoc("De SMTP-server voor het verzenden van berichten.")
    private ServerAddress smtpServer = new ServerAddress("", 25, false);

    @ScomDoc("De afzendergegevens van de berichten.")
    private SenderConfig senderConfig = new SenderConfig();

    public ERunMode getRunMode() {
        return runMode;
    }

    public EAccountType getAccountType() {
        return accountType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public ServerAddress getPop3Server() {
        return pop3Server;
    }

    public ServerAddress getSmtpServer() {
        return smtpServer;
    }

    public SenderConfig getSenderConfig() {
        return senderConfig;
    }

    /**
     * @return het e-mailadres van de afzender
     */
    public String getEmailAddress() {
        return senderConfig.getEmailAddress();
    }

    /**
     * @return {@code true} als het e-mailadres van de afzender geldig is
     */
    public boolean hasValidEmailAddress() {
        return MailUtils.isValidEmailAddress(getEmailAddress());
    }

    /**
     * @return {@code true} als berichten opgehaald kunnen worden: via de webservice, of van een ingestelde POP3-server
     */
    public boolean hasValidRetrievalServer() {
        // With a WEBSERVICE account the POP3 server is never consulted, so an unset POP3 server
        // does not block retrieval. For MAIL, the result is whatever pop3Server.isValid() decides.
        return accountType == EAccountType.WEBSERVICE || pop3Server.isValid();
    }
}
