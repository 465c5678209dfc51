package nl.raldarel.bics2.common.entity.file;

/** Mode of transport (UN/EDIFACT 8067). */
public enum ETransportMode {
    /**
     * The codes come from the code list, hence the gap between "1" and "8".
     */
    MARITIME("1"),
    INLAND_WATER("8");

    private final String rawValue;

    ETransportMode(String rawValue) {
        this.rawValue = rawValue;
    }

    /** @return the code used in the ERI messages */
    public String getRawValue() {
        return rawValue;
    }
}
