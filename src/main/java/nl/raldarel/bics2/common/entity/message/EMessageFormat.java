package nl.raldarel.bics2.common.entity.message;

/** Format of an ERI message: UN/EDIFACT (with or without line breaks between segments) or XML. */
public enum EMessageFormat {
    EDIFACT,
    /**
     * Same content as EDIFACT; only the breaks between segments differ.
     */
    EDIFACT_STREAM,
    XML
}
