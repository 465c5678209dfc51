package nl.raldarel.bics2.common;

import nl.raldarel.bics2.common.access.comm.ECLError;

/**
 * Thrown when the data for a message is not valid; it names the {@link ECLError}.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ECLError error;

    /**
     * @param error the validation error
     */
    public ValidationException(ECLError error) {
        // A null error fails here with NullPointerException, because name() is called on it.
        super(error.name());
        this.error = error;
    }

    /**
     * @param error the validation error
     * @param detail a description of what is wrong
     */
    public ValidationException(ECLError error, String detail) {
        // The message is the enum name, a colon and the detail, e.g. error NAME with detail "x"
        // gives "NAME: x".
        super(error.name() + ": " + detail);
        this.error = error;
    }

    public ECLError getError() {
        return error;
    }
}
