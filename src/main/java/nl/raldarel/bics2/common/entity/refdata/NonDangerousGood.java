package nl.raldarel.bics2.common.entity.refdata;

import java.util.EnumMap;
import java.util.Map;

import nl.raldarel.bics2.common.entity.ELanguage;

/** Goods that are not dangerous, from the reference data (NST/R and HS codes). */
public class NonDangerousGood implements IGood {

    private String nstrCode;
    private String hsCode;
    private Map<ELanguage, String> names = new EnumMap<>(ELanguage.class);

    public String getNstrCode() {
        return nstrCode;
    }

    public void setNstrCode(String nstrCode) {
        this.nstrCode = nstrCode;
    }

    @Override
    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    /** @return the name in the given language, or else the English name */
    public String getName(ELanguage language) {
        // The English fallback applies only when no name was set for the language. A name
        // explicitly set to null stays null.
        return names.getOrDefault(language, names.get(ELanguage.EN));
    }

    public void setName(ELanguage language, String name) {
        // A null language throws here, because EnumMap refuses null keys.
        names.put(language, name);
    }
}
