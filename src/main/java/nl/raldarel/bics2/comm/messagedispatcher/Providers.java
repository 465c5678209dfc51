/*
 * Decodes the version string a provider holds for a message type into a MessageVersion. The first
 * character selects the format, all digits together give the major and minor version, characters 6
 * and 7 give the language, and a trailing "_R" marks an expected response. A null or empty string
 * yields version 0.0, a null format, English and no response.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Provider;

/** Provider related helper methods. */
public final class Providers {

    private static final ELanguage DEFAULT_LANGUAGE = ELanguage.EN;

    /** Forbidden. */
    private Providers() {
    }

    /**
     * Retrieves the message version for the given eri message type.
     * @param provider the provider
     * @param messageType the message type
     * @return the message version
     */
    public static MessageVersion getMessageVersion(Provider provider,
            EMessageType messageType) {
        String msgVersion = provider.getMessageVersion(messageType);
        // Every digit in the string is concatenated into one number: digits "12" give major 1 and
        // minor 2; digits "123" give major 12 and minor 3.
        int versionNumber = getVersion(msgVersion);
        return new MessageVersion(getFormat(msgVersion),
                getEriLanguage(msgVersion), versionNumber / 10, versionNumber % 10,
                responseExpected(msgVersion));
    }

    private static int getVersion(String msgVersion) {
        if (Strings.isNullOrEmpty(msgVersion)) {
            return 0;
        }
        // A non-empty string with no digits joins to "" and makes parseInt throw
        // NumberFormatException, as does a digit run too long for an int.
        return Integer
                .parseInt(IntStream.range(0, msgVersion.length()).mapToObj(msgVersion::charAt)
                        .filter(Character::isDigit).map(Object::toString)
                        .collect(Collectors.joining()));
    }

    private static boolean responseExpected(String msgVersion) {
        if (Strings.isNullOrEmpty(msgVersion)) {
            return false;
        }
        // Case-sensitive suffix test; "_r" does not count.
        return msgVersion.endsWith("_R");
    }

    private static ELanguage getEriLanguage(String msgVersion) {
        // A string shorter than 8 characters cannot hold the two language characters, so it gets
        // the default.
        if (Strings.isNullOrEmpty(msgVersion) || msgVersion.length() < 8) {
            return DEFAULT_LANGUAGE;
        }
        // Takes characters at indexes 6 and 7 and lowercases them; if fromValue yields null,
        // firstNonNull falls back to English.
        ELanguage language =
                ELanguage.fromValue(msgVersion.substring(6, 8).toLowerCase());
        return MoreObjects.firstNonNull(language, DEFAULT_LANGUAGE);
    }

    private static EMessageFormat getFormat(String msgVersion) {
        if (Strings.isNullOrEmpty(msgVersion)) {
            return null;
        }
        // Only the first character matters, and the comparison is case-sensitive.
        if (msgVersion.startsWith("X")) {
            return EMessageFormat.XML;
        }
        if (msgVersion.startsWith("L")) {
            return EMessageFormat.EDIFACT_STREAM;
        }
        // Any other first character, including a digit, selects plain EDIFACT.
        return EMessageFormat.EDIFACT;
    }
}
