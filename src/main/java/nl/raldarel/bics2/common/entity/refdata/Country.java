package nl.raldarel.bics2.common.entity.refdata;

/** A country, by its ISO 3166 alpha-2 (UN) code. */
public class Country {

    private String unCountryCode;

    /**
     * The accessors use uppercase "UN", so bean-based mappers see the property UNCountryCode.
     */
    public String getUNCountryCode() {
        return unCountryCode;
    }

    public void setUNCountryCode(String unCountryCode) {
        this.unCountryCode = unCountryCode;
    }
}
