package nl.raldarel.bics2.common.entity.personal;

/** Fuel a hull runs on. */
public enum EFuelType {
    /**
     * Hull.fuelType stays null until one of these is set.
     */
    DIESEL,
    LNG
}
