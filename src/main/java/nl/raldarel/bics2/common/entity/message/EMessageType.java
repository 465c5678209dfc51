package nl.raldarel.bics2.common.entity.message;

/** Type of an ERI message. */
public enum EMessageType {
    ERINOT,
    /**
     * PAXLST carries the person list of a PersonExtension.
     */
    PAXLST,
    ERIRSP
}
