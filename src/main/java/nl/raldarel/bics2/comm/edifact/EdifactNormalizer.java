package nl.raldarel.bics2.comm.edifact;

import java.text.Normalizer;

/**
 * Defines static methods for normalizing EDIFACT messages
 * 
 */
public final class EdifactNormalizer {

    private static final String REPLACEMENT = "?";

    private static final String COMBINING_DIACRITICAL_MARKS = "[\\p{InCombiningDiacriticalMarks}]";
    /**
     * Step order in normalizeUnoa matters. Characters above Latin-1 become '?' before
     * decomposition, so only Latin-1 letters lose their accents: "Café" becomes "CAFE". Whatever
     * decomposition leaves outside ISO 646 then becomes '?'.
     */
    private static final String NON_LATIN1 = "[\u0100-\uffff]";
    private static final String NON_ISO646 = "[^a-zA-Z0-9? .,-/='+:?!\"%&*;<>\\(\\)]";

    private EdifactNormalizer() {
        // Prevent instantiation
    }

    /**
     * Normalize a UNOA message. Removes diacritics, replaces non Latin-1 and non ISO 646 characters with '?' and converts
     * the result to upper case.
     * 
     */
    public static String normalizeUnoa(String input) {

        // Replace non Latin-1 characters
        String latin1Input = input.replaceAll(NON_LATIN1, REPLACEMENT);

        // Decompose the characters and remove the diacritics
        String withoutDiacritics = Normalizer.normalize(latin1Input, Normalizer.Form.NFKD)
                .replaceAll(COMBINING_DIACRITICAL_MARKS, "");

        // Replace all other non ISO 646 characters
        String normalized = withoutDiacritics.replaceAll(NON_ISO646, REPLACEMENT);

        return normalized.toUpperCase();
    }

    /**
     * Normalize a UNOC message. Replaces non Latin-1 characters with questionmarks
     */
    public static String normalizeUnoc(String input) {
        // Case and accents are kept; only characters above Latin-1 become '?'.
        return input.replaceAll(NON_LATIN1, REPLACEMENT);
    }

}
