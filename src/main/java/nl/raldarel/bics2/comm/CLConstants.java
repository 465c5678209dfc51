package nl.raldarel.bics2.comm;

/**
 * Constants for the communication layer (CL). The private constructor keeps the class from being
 * instantiated.
 */
public final class CLConstants {

    /**
     * Prefix for the MessageId as used in the CL.
     */
    public static final char MESSAGE_ID_PREFIX = 'B';

    private CLConstants() {
    }
}
