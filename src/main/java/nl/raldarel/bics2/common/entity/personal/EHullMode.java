package nl.raldarel.bics2.common.entity.personal;

/** Whether a hull moves under its own power or is pushed or towed. */
public enum EHullMode {
    /**
     * Held per Hull, not per Vessel, so it stays the same in every convoy.
     */
    MOTORIZED,
    NON_MOTORIZED
}
