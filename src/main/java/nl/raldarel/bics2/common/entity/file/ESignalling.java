package nl.raldarel.bics2.common.entity.file;

/** Number of blue cones or lights the convoy shows. */
public enum ESignalling {
    /**
     * NONE carries code "0", so no signalling still has an explicit code.
     */
    NONE("0"),
    ONE("1"),
    TWO("2"),
    THREE("3");

    private final String rawValue;

    ESignalling(String rawValue) {
        this.rawValue = rawValue;
    }

    /** @return the code used in the ERI messages */
    public String getRawValue() {
        return rawValue;
    }
}
