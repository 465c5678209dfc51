package nl.raldarel.bics2.common.entity.file;

/** Kind of persons on board listed in a person list. */
public enum EPersonType {
    /**
     * A PersonExtension has a single type, so each list covers one kind only.
     */
    CREW,
    PASSENGER,
    STOWAWAY
}
