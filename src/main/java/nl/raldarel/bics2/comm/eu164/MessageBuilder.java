/*
 * Template for producing one EDIFACT interchange as text. Callers set the sender, recipient,
 * generation time, reference number, common access reference and line-break choice, then call
 * toString(). toString() builds a fresh interchange from those values and the subclass hooks for
 * header, message identifier, body, normalization and UNA choice, then writes it with the custom
 * delimiters. The same truncated reference number links the interchange and message headers and
 * trailers.
 */
package nl.raldarel.bics2.comm.eu164;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.ReadableDateTime;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;
import org.milyn.smooks.edi.unedifact.model.r41.UNB41;
import org.milyn.smooks.edi.unedifact.model.r41.UNEdifactMessage41;
import org.milyn.smooks.edi.unedifact.model.r41.UNH41;
import org.milyn.smooks.edi.unedifact.model.r41.UNT41;
import org.milyn.smooks.edi.unedifact.model.r41.UNZ41;
import org.milyn.smooks.edi.unedifact.model.r41.types.DateTime;
import org.milyn.smooks.edi.unedifact.model.r41.types.MessageIdentifier;
import org.milyn.smooks.edi.unedifact.model.r41.types.Party;
import org.milyn.smooks.edi.unedifact.model.r41.types.SyntaxIdentifier;

public abstract class MessageBuilder {
   private static final int SHORT_MESSAGE_ID_LENGTH = 14;
   private String messageId;
   private ReadableDateTime dateTime;
   private String senderId;
   private String recipientId;
   private String commonReference;
   private boolean includeCRLF;

   public final void setSenderId(String senderId) {
      this.senderId = senderId;
   }

   public final void setRecipientId(String recipientId) {
      this.recipientId = recipientId;
   }

   public final void setGenerationDateTime(ReadableDateTime dateTime) {
      this.dateTime = dateTime;
   }

   public final void setMessageReferenceNumber(String messageId) {
      this.messageId = messageId;
   }

   public final void setCommonAccessReference(String reference) {
      this.commonReference = reference;
   }

   public final void setIncludeCRLF(boolean includeCRLF) {
      this.includeCRLF = includeCRLF;
   }

   /**
    * Helper for subclass createHeader() implementations. senderId, recipientId, dateTime and
    * messageId must already be set, because the date conversion and getShortMessageId()
    * dereference them.
    */
   protected final UNB41 createHeader(String identifier, String versionNumber) {
      final UNB41 header = new UNB41();
      header.setSyntaxIdentifier(createSyntaxIdentifier(identifier, versionNumber));
      header.setSender(createParty(senderId));
      header.setRecipient(createParty(recipientId));
      header.setDate(createDateTime(dateTime));
      header.setControlRef(getShortMessageId());
      return header;
   }

   private static SyntaxIdentifier createSyntaxIdentifier(String identifier, String versionNumber) {
      final SyntaxIdentifier si = new SyntaxIdentifier();
      si.setId(identifier);
      si.setVersionNum(versionNumber);
      return si;
   }

   /**
    * Writes the date as yyMMdd and the time as HHmm, both in the zone that the given value
    * carries.
    */
   private static DateTime createDateTime(ReadableDateTime dt) {
      final DateTime d = new DateTime();
      d.setDate(dt.toString("yyMMdd"));
      d.setTime(dt.toString("HHmm"));
      return d;
   }

   private static Party createParty(String id) {
      final Party party = new Party();
      party.setId(id);
      return party;
   }

   protected final String getMessageId() {
      return messageId;
   }

   /**
    * A 20-character reference returns its first 14 characters; references of 14 or fewer are
    * returned unchanged. A null reference throws NullPointerException.
    */
   protected final String getShortMessageId() {
      if (messageId.length() <= SHORT_MESSAGE_ID_LENGTH)
         return messageId;
      else
         return messageId.substring(0, SHORT_MESSAGE_ID_LENGTH);
   }

   /**
    * Assembles the envelope fresh on every call. createMessage() runs once, and its result is both
    * written and counted.
    */
   private EdifactInterchange build() {
      final EdifactInterchange interchange = new EdifactInterchange();
      interchange.setInterchangeHeader(createHeader());
      final UNEdifactMessage41 message = new UNEdifactMessage41();
      message.setMessageHeader(createMessageHeader(getShortMessageId(), createMessageId(), commonReference));
      final EDIWritable msg = createMessage();
      message.setMessage(msg);
      final UNT41 messageTrailer = new UNT41();
      messageTrailer.setMessageRefNum(getShortMessageId());
      // The 2 adds the UNH and UNT segments, which are counted but are not part of the body; for
      // example, a body of 5 segments gives 7.
      messageTrailer.setSegmentCount(2 + SegmentCounter.countSegments(msg));
      message.setMessageTrailer(messageTrailer);
      interchange.setMessage(message);

      final UNZ41 interchangeTrailer = new UNZ41();
      // One message per interchange, using the same control reference as the UNB header.
      interchangeTrailer.setControlCount(1);
      interchangeTrailer.setControlRef(getShortMessageId());
      interchange.setInterchangeTrailer(interchangeTrailer);
      return interchange;
   }

   @Override
   public final String toString() {
      final StringWriter writer = new StringWriter();
      try {
         // The anonymous subclass routes normalize() to this builder's implementation, so escape()
         // on these delimiters applies the subclass's normalization before escaping.
         final Delimiters delimiters = new CustomDelimiters(includeCRLF) {
            @Override
            public String normalize(String rawValue) {
               return MessageBuilder.this.normalize(rawValue);
            }
         };
         build().write(writer, delimiters, includeUnaSegment());
      } catch (IOException cannotHappen) {
         throw new AssertionError(cannotHappen);
      }
      return writer.toString();
   }

   protected abstract String normalize(String rawInput);

   protected abstract boolean includeUnaSegment();

   protected abstract EDIWritable createMessage();

   protected abstract MessageIdentifier createMessageId();

   protected abstract UNB41 createHeader();

   private static UNH41 createMessageHeader(String messageRefNum, MessageIdentifier messageId, String reference) {
      final UNH41 unh = new UNH41();
      unh.setMessageRefNum(messageRefNum);
      unh.setMessageIdentifier(messageId);
      unh.setCommonAccessRef(reference);
      return unh;
   }

   @SafeVarargs
   protected static <E> List<E> newList(E... elements) {
      final ArrayList<E> list = new ArrayList<E>();
      for (E element : elements) {
         if (element != null) {
            list.add(element);
         }
      }
      return list;
   }
}
