/*
 * Response type codes, with parse() mapping a received code back to its constant.
 */
package nl.raldarel.bics2.comm.eu164;

public enum EResponseType {
   RESPONSE_EXPECTED("AQ"),
   NO_ACK_NEEDED("NA"),
   ACCEPTED("AP"),
   REJECTED("RE");

   private final String code;

   private EResponseType(String code) {
      this.code = code;
   }

   /**
    * Compares exactly and case-sensitively against each code. Null or unmatched input throws
    * EriParseException.
    */
   public static EResponseType parse(String value) throws EriParseException {
      for (EResponseType type : values()) {
         if (type.getCode().equals(value)) return type;
      }

      throw new EriParseException("Unknown response type: " + value);
   }

   public String getCode() {
      return code;
   }
}
