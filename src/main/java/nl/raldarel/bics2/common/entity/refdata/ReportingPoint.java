package nl.raldarel.bics2.common.entity.refdata;

import java.util.EnumMap;
import java.util.Map;

import nl.raldarel.bics2.common.entity.ELanguage;

/** A reporting point (traffic center) where voyages are reported, and the provider that receives the reports. */
public class ReportingPoint {

    private String srsCode;
    private String trafficCenterId;
    /**
     * Held only as an id, not as a reference to a Provider object.
     */
    private String providerId;
    private Map<ELanguage, String> names = new EnumMap<>(ELanguage.class);

    public String getSrsCode() {
        return srsCode;
    }

    public void setSrsCode(String srsCode) {
        this.srsCode = srsCode;
    }

    public String getTrafficCenterId() {
        return trafficCenterId;
    }

    public void setTrafficCenterId(String trafficCenterId) {
        this.trafficCenterId = trafficCenterId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /** @return the name in the given language, or else the English name */
    public String getName(ELanguage language) {
        // The English fallback applies only when the language was never set; a name set to null
        // returns null. Without an English name the result is null.
        return names.getOrDefault(language, names.get(ELanguage.EN));
    }

    public void setName(ELanguage language, String name) {
        names.put(language, name);
    }
}
