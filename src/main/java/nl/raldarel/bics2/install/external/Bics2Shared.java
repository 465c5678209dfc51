package nl.raldarel.bics2.install.external;

import com.google.common.base.Strings;

/**
 * Values shared by the BICS2 installation and the ERI services.
 */
public final class Bics2Shared {

    /** System property that holds the password key. */
    private static final String PASSWORD_KEY_PROPERTY = "bics2.passwordKey";

    /** Environment variable that holds the password key when the system property is not set. */
    private static final String PASSWORD_KEY_VARIABLE = "BICS2_PASSWORD_KEY";

    private Bics2Shared() {
        // utility class
    }

    /**
     * @return the key text with which passwords are encrypted for the ERI services
     * @throws IllegalStateException when neither the system property nor the environment variable is set
     */
    public static String getPasswordKey() {
        // The system property wins. An empty property counts as unset and falls through to the
        // environment variable.
        String key = System.getProperty(PASSWORD_KEY_PROPERTY);
        if (Strings.isNullOrEmpty(key)) {
            key = System.getenv(PASSWORD_KEY_VARIABLE);
        }
        // Fails rather than returning null or "", so encryption never runs without a key.
        if (Strings.isNullOrEmpty(key)) {
            throw new IllegalStateException("No password key set: set system property " + PASSWORD_KEY_PROPERTY
                    + " or environment variable " + PASSWORD_KEY_VARIABLE);
        }
        return key;
    }
}
