/*
 * Checked exception that EResponseType.parse throws for unknown codes.
 */
package nl.raldarel.bics2.comm.eu164;

public class EriParseException extends Exception {

   public EriParseException(String message) {
      super(message);
   }
}
