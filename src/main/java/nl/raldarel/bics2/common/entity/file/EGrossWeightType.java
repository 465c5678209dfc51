package nl.raldarel.bics2.common.entity.file;

/** How the gross weight of a container was found (SOLAS: estimated, or verified gross mass). */
public enum EGrossWeightType {
    /**
     * GrossWeight starts with a null type until one of these is set.
     */
    ESTIMATED,
    VERIFIED
}
