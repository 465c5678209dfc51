package nl.raldarel.bics2.common.entity;

/** Languages of the ERI messages, with their ISO 639-1 code. */
public enum ELanguage {
    EN("en"),
    DE("de"),
    FR("fr"),
    NL("nl");

    private final String value;

    ELanguage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** @return the language with the given code, or null if there is none */
    public static ELanguage fromValue(String value) {
        // Matching is exact and case-sensitive: "nl" gives NL, while "NL" and null give null.
        for (ELanguage language : values()) {
            if (language.value.equals(value)) {
                return language;
            }
        }
        return null;
    }
}
