/*
 * Checked exception carrying the reason a submission was rejected or failed.
 */
package nl.raldarel.bics2.comm.soapservice;

public class MessageValidationException extends Exception {
    public MessageValidationException(String message) {
        super(message);
    }
}
