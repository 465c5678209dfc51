/*
 * Translates the access layer's message function type into the message function code written in
 * the message, one constant per type.
 */
package nl.raldarel.bics2.comm.eu164;

import nl.raldarel.bics2.common.access.comm.EMessageFunctionType;

public enum EMessageFunctionCode {
   NEW("9"),
   MODIFICATION("5"),
   CANCELLATION("1"),
   END_OF_VOYAGE("22"),
   INTERRUPTION("150"),
   RESTART("151");

   private final String code;

   private EMessageFunctionCode(String code) {
      this.code = code;
   }

   public String getCode() {
      return code;
   }

   public static EMessageFunctionCode fromMessageType(EMessageFunctionType type) {
      switch (type) {
      case NEW:
         return NEW;
      case MODIFICATION:
         return MODIFICATION;
      case CANCELLATION:
         return CANCELLATION;
      case END_OF_VOYAGE:
         return END_OF_VOYAGE;
      case INTERRUPTION:
         return INTERRUPTION;
      case RESTART:
         return RESTART;
      }

      // Reached only for a type constant that has no case above. A null type fails earlier, with a
      // NullPointerException from the switch.
      throw new IllegalArgumentException("Unknown message function type: " + type);
   }
}
