package nl.raldarel.bics2.common.entity.refdata;

import java.util.EnumMap;
import java.util.Map;

import nl.raldarel.bics2.common.entity.ELanguage;

/** A port, terminal or passage point, identified by its ISRS code (or only its UN/LOCODE). */
public class Location {

    private String srsCode;
    /**
     * EnumMap keys follow the enum order, and a null language is rejected by put with a
     * NullPointerException.
     */
    private Map<ELanguage, String> names = new EnumMap<>(ELanguage.class);
    private Map<ELanguage, String> terms = new EnumMap<>(ELanguage.class);

    public String getSrsCode() {
        return srsCode;
    }

    public void setSrsCode(String srsCode) {
        this.srsCode = srsCode;
    }

    /**
     * Each of these getters parses srsCode again, so they always reflect the latest setSrsCode;
     * nothing parsed is cached.
     */
    public String getLoCode() {
        return new IsrsCode(srsCode).getLocode();
    }

    public String getFwCode() {
        return new IsrsCode(srsCode).getFairwaySectionCode();
    }

    public String getTermCode() {
        return new IsrsCode(srsCode).getObjectCode();
    }

    public String getKmCode() {
        return new IsrsCode(srsCode).getFairwaySectionHm();
    }

    /** @return the location name in the given language, or else the English name */
    public String getName(ELanguage language) {
        // The English fallback applies only when the language was never set. A language set to
        // null returns null, and so does a missing English name.
        return names.getOrDefault(language, names.get(ELanguage.EN));
    }

    public void setName(ELanguage language, String name) {
        names.put(language, name);
    }

    /** @return the terminal name in the given language, or else the English name */
    public String getTerm(ELanguage language) {
        return terms.getOrDefault(language, terms.get(ELanguage.EN));
    }

    public void setTerm(ELanguage language, String term) {
        terms.put(language, term);
    }
}
