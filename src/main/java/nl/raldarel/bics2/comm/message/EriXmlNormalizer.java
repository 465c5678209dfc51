package nl.raldarel.bics2.comm.message;

import com.google.common.base.Function;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.xml.bind.annotation.XmlElement;

import nl.raldarel.bics2.comm.edifact.EdifactNormalizer;

/**
 * Utility to normalize ERI XML.
 * <p>
 * String values are changed so that they match
 * the character subset used by the EDI standards.
 */
// Normalization needs to be done on several levels to keep up with the
// complexity of the messages, and this is how it's done: inductive
// recursion over elements.
public final class EriXmlNormalizer
{
    
    private EriXmlNormalizer()
    {
        // this class cannot be instantiated
    }
    
    /**
     * Replaces all characters in all String values for UNOA.
     * @param xmlObject XML object
     */
    public static void normalizeStringsUnoa(final Object xmlObject)
    {
        // Null strings stay null instead of being passed to the normalizer.
        normalizeStrings(xmlObject, (String input) -> input != null ? EdifactNormalizer.normalizeUnoa(input) : null);
    }
    
    /**
     * Replaces all characters in all String values for UNOC.
     * @param value XML object
     */
    public static void normalizeStringsUnoc(final Object value)
    {
        normalizeStrings(value, (String input) -> input != null ? EdifactNormalizer.normalizeUnoc(input) : null);
    }
    
    /**
     * Replaces all characters in all String values for the specified character
     * subset.
     * <p>
     * The actual replacement is passed in as a function; the specific
     * functions provided by the EdifactNormalizer utility are used.
     * @param xmlObject XML object
     * @param func specific function to use for replacement
     */
    @SuppressWarnings("unchecked")
    private static void normalizeStrings(final Object xmlObject, final Function<String, String> func)
    {
        // The fields of superclasses are included, so inherited elements are normalized too.
        for (final Field field : getFields(xmlObject.getClass()))
        {
            // Only fields annotated with XmlElement are visited; other fields are left as they
            // are.
            if (field.isAnnotationPresent(XmlElement.class))
            {
                final Object value = getObject(field, xmlObject);
                if (value != null)
                {
                    // Any Iterable is treated as a List: strings in it are replaced in place
                    // through the iterator, and other elements are normalized recursively.
                    if (Iterable.class.isAssignableFrom(value.getClass()))
                    {
                        for (final ListIterator<Object> iter = ((List<Object>) value).listIterator(); iter.hasNext();)
                        {
                            final Object iterValue = iter.next();
                            if (iterValue instanceof String)
                            {
                                iter.set(func.apply((String) iterValue));
                            }
                            else
                            {
                                normalizeStrings(iterValue, func);
                            }
                        }
                    }
                    else if (value.getClass().equals(String.class))
                    {
                        // A direct String field is written back through reflection; getObject has
                        // already made it accessible.
                        try
                        {
                            final String newValue = func.apply(value.toString());
                            field.set(xmlObject, newValue);
                        }
                        catch (final IllegalArgumentException | IllegalAccessException e)
                        {
                            throw new IllegalStateException(e);
                        }
                    }
                    else
                    {
                        // Any other non-null value is treated as a nested XML object and walked
                        // the same way.
                        normalizeStrings(value, func);
                    }
                }
            }
        }
    }
    
    /** The fields of the type and of the types it extends. */
    private static List<Field> getFields(final Class<?> type)
    {
        final List<Field> fields = new ArrayList<>();
        // The loop ends after Object, whose superclass is null.
        for (Class<?> current = type; current != null; current = current.getSuperclass())
        {
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
        }
        return fields;
    }
    
    private static Object getObject(final Field field, final Object entity)
    {
        try
        {
            // JAXB fields are usually private, so access is opened both for reading here and for
            // the write-back of String fields.
            field.setAccessible(true);
            return field.get(entity);
        }
        catch (final IllegalAccessException e)
        {
            // should never happen
            throw new IllegalStateException(e);
        }
    }
    
}
