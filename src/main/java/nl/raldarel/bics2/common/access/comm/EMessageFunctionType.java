package nl.raldarel.bics2.common.access.comm;

/**
 * The function of a reported message.
 */
public enum EMessageFunctionType {
    /**
     * MODIFICATION and CANCELLATION refer to an earlier reported message, unlike NEW.
     */
    NEW,
    MODIFICATION,
    CANCELLATION,
    END_OF_VOYAGE,
    INTERRUPTION,
    RESTART
}
