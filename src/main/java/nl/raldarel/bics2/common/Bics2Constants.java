package nl.raldarel.bics2.common;

/**
 * Constants shared by the BICS2 components.
 */
public final class Bics2Constants {

    /** Default root directory (relative to the working directory) of the demo 'inbox' and 'outbox'. */
    public static final String CL_DEMO_IMPORT_PATH = "demo";

    /**
     * The private constructor keeps this class from being instantiated; it only holds constants.
     */
    private Bics2Constants() {
        // constants only
    }
}
