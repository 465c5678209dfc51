package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;

/** Contains the message format information. */
public final class MessageVersion {

    /**
     * Immutable value with no null checks. The format is null when the provider has no version for
     * the message type.
     */
    private final EMessageFormat messageFormat;

    private final ELanguage language;

    /**
     * Derived from the version digits: 21 gives major 2 and minor 1, and 123 gives major 12 and
     * minor 3.
     */
    private final int majorVersion;

    private final int minorVersion;

    private final boolean responseExpected;

    /**
     * Creates MessageVersion.
     * @param messageFormat the message format
     * @param language the language
     * @param majorVersion major version
     * @param minorVersion minor version.
     * @param responseExpected expect response
     */
    public MessageVersion(EMessageFormat messageFormat, ELanguage language, int majorVersion,
            int minorVersion, boolean responseExpected) {
        this.messageFormat = messageFormat;
        this.language = language;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.responseExpected = responseExpected;
    }

    public EMessageFormat getMessageFormat() {
        return messageFormat;
    }

    public ELanguage getLanguage() {
        return language;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public boolean isResponseExpected() {
        return responseExpected;
    }
}
