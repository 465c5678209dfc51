package nl.raldarel.bics2.common.access.comm;

/**
 * How messages are exchanged: with files in the demo directory, or with the real mail/web service accounts.
 */
public enum ERunMode {
    /**
     * DEMO is the default in HomeAccountConfig and uses files in the demo directory.
     */
    DEMO,
    RUN
}
