/*
 * Holds the parts of one interchange (the UNB header, a single message and the UNZ trailer) and
 * serializes them in that order. All three must be set before write(), which dereferences each of
 * them.
 */
package nl.raldarel.bics2.comm.eu164;

import java.io.IOException;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;
import org.milyn.smooks.edi.unedifact.model.r41.UNB41;
import org.milyn.smooks.edi.unedifact.model.r41.UNEdifactMessage41;
import org.milyn.smooks.edi.unedifact.model.r41.UNZ41;

public final class EdifactInterchange {
   private UNB41 interchangeHeader;
   private UNZ41 interchangeTrailer;
   private UNEdifactMessage41 message;

   public void write(Writer writer, Delimiters delimiters, boolean includeUnaSegment) throws IOException {
      // The optional UNA service string advice lists the component separator, field separator,
      // decimal mark, release character, a space in the reserved slot, then the segment
      // terminator. With the delimiters here it starts UNA:+.? followed by the terminator.
      if (includeUnaSegment) {
         writer.append("UNA");
         writer.append(delimiters.getComponent());
         writer.append(delimiters.getField());
         writer.append(".");
         writer.append(delimiters.getEscape());
         writer.append(" ");
         writer.append(delimiters.getSegment());
      }
      interchangeHeader.write(writer, delimiters);
      message.getMessageHeader().write(writer, delimiters);
      // The message body is cast to EDIWritable, so a body of any other type fails here with
      // ClassCastException.
      EDIWritable messageObject = (EDIWritable) message.getMessage();
      messageObject.write(writer, delimiters);
      message.getMessageTrailer().write(writer, delimiters);
      interchangeTrailer.write(writer, delimiters);
      writer.flush();
   }

   public UNB41 getInterchangeHeader() {
      return interchangeHeader;
   }

   public void setInterchangeHeader(UNB41 interchangeHeader) {
      this.interchangeHeader = interchangeHeader;
   }

   public UNZ41 getInterchangeTrailer() {
      return interchangeTrailer;
   }

   public void setInterchangeTrailer(UNZ41 interchangeTrailer) {
      this.interchangeTrailer = interchangeTrailer;
   }

   public UNEdifactMessage41 getMessage() {
      return message;
   }

   public void setMessage(UNEdifactMessage41 message) {
      this.message = message;
   }
}
