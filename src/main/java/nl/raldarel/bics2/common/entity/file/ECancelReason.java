package nl.raldarel.bics2.common.entity.file;

/** Reason for cancelling a reported voyage; {@link #toString()} gives the ERI code. */
public enum ECancelReason {
    VOYAGE_CANCELLED("1"),
    OTHER_CONVOY("2"),
    OTHER("3");

    private final String code;

    ECancelReason(String code) {
        this.code = code;
    }

    /**
     * Printing or concatenating a constant therefore yields its code, such as "2", not its name.
     */
    @Override
    public String toString() {
        return code;
    }
}
