package nl.raldarel.bics2.common.entity.file;

/** Kind of identity document of a person. */
public enum EIdDocumentType {
    /**
     * Kept on Person next to the document number and the expiry date.
     */
    PASSPORT,
    EUROIDCARD,
    SEAMANCARD,
    DRIVERLICENCE
}
