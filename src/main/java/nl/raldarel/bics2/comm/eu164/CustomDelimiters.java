/*
 * Defines the delimiters for generated interchanges: apostrophe ends a segment, plus separates
 * fields, colon separates components, and question mark is the release character. It also provides
 * escape() to make free text fit this syntax.
 */
package nl.raldarel.bics2.comm.eu164;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;

import org.milyn.edisax.model.internal.Delimiters;

public class CustomDelimiters extends Delimiters {

   private final Escaper escaper;

   public CustomDelimiters(boolean addCR) {
      final char segment = '\'';
      final char field = '+';
      final char component = ':';
      final String escape = "?";
      
      // Each of the four special characters gets the release character in front, so "a+b?" becomes
      // "a?+b??". The escaper visits each input character once, so the inserted prefixes are not
      // escaped again.
      escaper = Escapers.builder()
            .addEscape(segment, escape + segment)
            .addEscape(field, escape + field)
            .addEscape(component, escape + component)
            .addEscape(escape.charAt(0), escape + escape)
            .build();
      
      // This makes it possible to get a segment terminator with
      // carriage return and line feed.
      if (addCR) {
         setSegment(segment + "\r\n");
      } else {
         setSegment(String.valueOf(segment));
      }
      setField(String.valueOf(field));
      setComponent(String.valueOf(component));
      setEscape(escape);
   }

   /**
    * Normalization runs first, so any special character that a subclass's normalize() produces is
    * still escaped.
    */
   public final String escape(String string) {
      return escaper.escape(normalize(string));
   }

   protected String normalize(String rawInput) {
      return rawInput;
   }
}
