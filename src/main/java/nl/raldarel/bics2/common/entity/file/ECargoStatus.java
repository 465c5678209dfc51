package nl.raldarel.bics2.common.entity.file;

/** What happens to a consignment at the reported place: discharged, loaded or kept on board. */
public enum ECargoStatus {
    /**
     * The constant names are the only data here; renaming one changes what name() and valueOf()
     * give.
     */
    DISCHARGE,
    LOAD,
    TRANSIT
}
