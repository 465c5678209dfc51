/*
 * Checked exception thrown when a known message has no response yet.
 */
package nl.raldarel.bics2.comm.soapservice;

public class NoResponseAvailableException extends Exception {
    public NoResponseAvailableException(String message) {
        super(message);
    }
}
