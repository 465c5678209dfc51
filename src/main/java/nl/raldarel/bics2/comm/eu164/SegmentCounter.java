/*
 * Counts a message's segments by reflection, descending into segment groups; MessageBuilder uses
 * the result for the UNT segment count.
 */
package nl.raldarel.bics2.comm.eu164;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.milyn.smooks.edi.EDIWritable;

public final class SegmentCounter {

   private SegmentCounter() {
   }

   public static int countSegments(EDIWritable message) {
      return count(message);
   }

   /**
    * Walks only the non-static fields declared by the object's own class. A non-null value counts
    * as one segment; if its class name starts with SegmentGroup, it adds its own count instead.
    * Iterables apply this rule per element, so two segments plus three one-segment groups give 5.
    */
   private static int count(Object obj) {
      int count = 0;
      for (Field field : obj.getClass().getDeclaredFields()) {
         if (!Modifier.isStatic(field.getModifiers())) {
            final Object child = getObject(field, obj);
            if (child != null) {
               if (Iterable.class.isAssignableFrom(child.getClass())) {
                  for (Object o : (Iterable<?>) child) {
                     if (isSegmentGroup(o)) {
                        count += count(o);
                     } else {
                        ++count;
                     }
                  }
               } else {
                  if (isSegmentGroup(child)) {
                     count += count(child);
                  } else {
                     ++count;
                  }
               }
            }
         }
      }
      return count;
   }

   private static Object getObject(Field field, Object obj) {
      try {
         // Private fields need setAccessible before get; an IllegalAccessException is rethrown
         // unchecked.
         field.setAccessible(true);
         return field.get(obj);
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }

   private static boolean isSegmentGroup(Object obj) {
      return obj.getClass().getSimpleName().startsWith("SegmentGroup");
   }

}
