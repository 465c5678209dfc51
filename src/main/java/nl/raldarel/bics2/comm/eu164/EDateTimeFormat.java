/*
 * Maps each date/time format qualifier code to its Joda pattern and formats full date-times or
 * partials with that pattern.
 */
package nl.raldarel.bics2.comm.eu164;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableDateTime;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;

public enum EDateTimeFormat {
   DATE_TIME("203", "yyyyMMddHHmm"),
   DATE_TIME_SHORT("201", "yyMMddHHmm"),
   DATE_TIME_UTC("303", "yyyyMMddHHmm"),
   DATE_TIME_SHORT_UTC("301", "yyMMddHHmm"),
   DATE("102", "yyyyMMdd"),
   DATE_SHORT("101", "yyMMdd");

   private final String code;
   private final String format;

   private EDateTimeFormat(String code, String format) {
      this.code = code;
      this.format = format;
   }

   public String getCode() {
      return code;
   }

   public String format(ReadableDateTime dateTime) {
      // The two UTC variants convert to UTC first and append the literal suffix UTC: a 14:30 time
      // at offset +01:00 prints 1330 followed by UTC. Other constants print in the value's own
      // zone.
      if (this == DATE_TIME_UTC || this == DATE_TIME_SHORT_UTC) {
         final DateTime utc = dateTime.toDateTime().withZone(DateTimeZone.UTC);
         return utc.toString(format) + "UTC";
      }
      
      return dateTime.toString(format);
   }

   /**
    * Partials have no zone, so the UTC variants print here with no conversion and no suffix.
    */
   public String format(ReadablePartial partial) {
      return DateTimeFormat.forPattern(format).print(partial);
   }
}
