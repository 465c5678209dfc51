package nl.raldarel.bics2.common.access.comm;

/**
 * The kind of account messages are sent and retrieved with: SMTP/POP3 mail, or the EMBIS web service.
 */
public enum EAccountType {
    /**
     * MAIL uses the SMTP and POP3 servers; WEBSERVICE retrieves without a POP3 server.
     */
    MAIL,
    WEBSERVICE
}
