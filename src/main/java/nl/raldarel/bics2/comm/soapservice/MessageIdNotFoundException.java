/*
 * Checked exception thrown when no message exchange exists for an id.
 */
package nl.raldarel.bics2.comm.soapservice;

public class MessageIdNotFoundException extends Exception {
    public MessageIdNotFoundException(String message) {
        super(message);
    }
}
