/*
 * Carries one dangerous good's UN number, IMO and ADN classes, classification, packing group and
 * HS code, plus its names per language. getName falls back to English when the asked language has
 * no entry. getHsCode is the IGood method, so code holding a GoodItem's IGood can read the HS code
 * without knowing whether the goods are dangerous.
 */
package nl.raldarel.bics2.common.entity.refdata;

import java.util.EnumMap;
import java.util.Map;

import nl.raldarel.bics2.common.entity.ELanguage;

/** Dangerous goods (ADN / IMDG) from the reference data. */
public class DangerousGood implements IGood {

    private String unNr;
    private String imoClass;
    private String adnrClass;
    private String adnrClassif;
    /**
     * Kept as the raw string; EPackingGroup.parse can turn it into the enum.
     */
    private String packingGrp;
    private String hsCode;
    /**
     * Empty at first, so getName returns null for every language until setName has filled one.
     */
    private Map<ELanguage, String> names = new EnumMap<>(ELanguage.class);

    public String getUNNr() {
        return unNr;
    }

    public void setUNNr(String unNr) {
        this.unNr = unNr;
    }

    public String getImoClass() {
        return imoClass;
    }

    public void setImoClass(String imoClass) {
        this.imoClass = imoClass;
    }

    public String getAdnrClass() {
        return adnrClass;
    }

    public void setAdnrClass(String adnrClass) {
        this.adnrClass = adnrClass;
    }

    public String getAdnrClassif() {
        return adnrClassif;
    }

    public void setAdnrClassif(String adnrClassif) {
        this.adnrClassif = adnrClassif;
    }

    public String getPackingGrp() {
        return packingGrp;
    }

    public void setPackingGrp(String packingGrp) {
        this.packingGrp = packingGrp;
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
        // Map.getOrDefault only falls back when the key is absent. Example: with EN "x" and DE
        // "y", DE gives "y" and FR gives "x"; with no EN entry, FR gives null.
        return names.getOrDefault(language, names.get(ELanguage.EN));
    }

    /**
     * A later call for the same language replaces the earlier name; a null language makes EnumMap
     * throw NullPointerException.
     */
    public void setName(ELanguage language, String name) {
        names.put(language, name);
    }
}
