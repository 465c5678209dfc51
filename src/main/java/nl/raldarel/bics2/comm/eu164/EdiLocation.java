/*
 * Immutable value object that describes a location, its terminal and its fairway section, created
 * through the nested Builder. The builder collects optional values through chained calls, and
 * build() copies them into a new instance, so later builder changes do not affect locations
 * already built.
 */
package nl.raldarel.bics2.comm.eu164;

import org.joda.time.DateTime;

public final class EdiLocation {

   /**
    * Given once to the Builder constructor. It may be null, since nothing checks it.
    */
   private final String locationId;
   private final String location;
   private final String terminalCode;
   private final String terminalName;
   private final String fairwaySectionCode;
   private final String fairwaySectionHM;

   /**
    * Copies every builder field; any field never set stays null.
    */
   private EdiLocation(Builder builder) {
      locationId = builder.locationId;
      location = builder.location;
      terminalCode = builder.terminalCode;
      terminalName = builder.terminalName;
      fairwaySectionCode = builder.fairwaySectionCode;
      fairwaySectionHM = builder.fairwaySectionHM;
   }

   public String getLocationId() {
      return locationId;
   }

   public String getLocation() {
      return location;
   }

   public String getTerminalCode() {
      return terminalCode;
   }

   public String getTerminalName() {
      return terminalName;
   }

   public String getFairwaySectionCode() {
      return fairwaySectionCode;
   }

   public String getFairwaySectionHM() {
      return fairwaySectionHM;
   }

   /**
    * locationId is the only value the constructor requires. Each setter overwrites its previous
    * value and returns the same builder for chaining.
    */
   public static final class Builder {
      private final String locationId;
      private String location;
      private String terminalCode;
      private String terminalName;
      private String fairwaySectionCode;
      private String fairwaySectionHM;

      public Builder(String locationId) {
         this.locationId = locationId;
      }

      public Builder location(String loc) {
         location = loc;
         return this;
      }

      public Builder terminalCode(String code) {
         terminalCode = code;
         return this;
      }

      public Builder terminalName(String name) {
         terminalName = name;
         return this;
      }

      public Builder passageDateTime(DateTime passageDateTime) {
         if (passageDateTime != null)
            terminalName = EDateTimeFormat.DATE_TIME_SHORT.format(passageDateTime);
         return this;
      }

      public Builder fairwaySectionCode(String sectionCode) {
         fairwaySectionCode = sectionCode;
         return this;
      }

      public Builder fairwaySectionHM(String sectionHM) {
         fairwaySectionHM = sectionHM;
         return this;
      }

      /**
       * May be called repeatedly; each call returns a separate snapshot of the builder's current
       * values.
       */
      public EdiLocation build() {
         return new EdiLocation(this);
      }
   }
}
