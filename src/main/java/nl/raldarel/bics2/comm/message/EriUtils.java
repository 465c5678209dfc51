package nl.raldarel.bics2.comm.message;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import nl.raldarel.bics2.comm.eu164.EdiLocation;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Location;

/**
 * Utility methods for message generation.
 */
public final class EriUtils
{
    
    private EriUtils()
    {
        // this class cannot be instantiated
    }
    
    /**
     * Shortens a string, if necessary.
     * @param  value series of characters, may be <code>null</code>
     * @param  length: length of maximum number of characters
     * @return <ul>
     *                 <li><code>null</code> if <code>value</code> is <code>null</code></li>
     *                 <li>if <code>value.length() <= length </code>, <code>value</code></li>
     *                 <li>subset: <code>value.substring(0, length)</code></li>
     *                 </ul>
     */
    public static String shorten(final String value, final int length)
    {
        // Example: shorten("Rotterdam", 5) gives "Rotte". A null value or one no longer than
        // length comes back unchanged. A negative length with a non-null value makes substring
        // throw.
        if (value != null && value.length() > length)
        {
            return value.substring(0, length);
        }
        else
        {
            return value;
        }
    }
    
    /**
     * Formats an e-mail address to replace a substring.
     * <p>
     * The affected substrings: "@" is replaced by "(A)".
     * @param  emailAddress e-mail address
     * @return             instance with replaced substrings
     */
    public static String formatEmailAddress(final String emailAddress)
    {
        if (emailAddress == null)
        {
            return null;
        }
        // Every "@" is replaced, not just the first. For example, "a@b" becomes "a(A)b".
        return emailAddress.replace("@", "(A)");
    }
    
    /**
     * Copies the input address and adds specific fields and values from the
     * sender configuration.
     * <p>
     * Specifically, adds the fields 'RFF EDI mailbox' and 'e-mail address' to
     * the sender address which come from sender configuration and are required
     * in the messages, but not part of a Person.
     * @param  senderConfig sender config
     * @param  senderAddress sender address as specified in personal config
     * @return new sender address, copy of personal with added fields and values
     */
    public static Address addSenderConfigInfoToAddress(final SenderConfigReadOnly senderConfig,
            final Address senderAddress)
    {
        // Identification and organization must both be non-empty; otherwise
        // IllegalArgumentException is thrown before anything is copied.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(senderAddress.getIdentification()));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(senderAddress.getOrganization()));
        // Works on a new address, so the two fields set below are never written to the caller's
        // instance.
        final Address address = new Address(false, null);
        address.copyFrom(senderAddress);
        // The values from the sender config replace whatever the copied address held in these
        // fields.
        address.setEdiMailbox(senderConfig.getEdiMailboxNumber());
        address.setEmailAddress(senderConfig.getEmailAddress());
        return address;
    }
    
    /**
     * Instantiates an {@link EdiLocation} object.
     * @param  location   location reference data, may be <code>null</code>
     * @param  language   language to use for locations
     * @param  maxLocationNameLength maximum length of the location name
     * @param  maxTerminalNameLength maximum length of the terminal name
     * @return            new {@link EdiLocation} instance with location information,
     *                    or <code>null</code> if the input is <code>null</code>
     */
    public static EdiLocation createPlace(final Location location,
            final ELanguage language,
            final int maxLocationNameLength,
            final int maxTerminalNameLength)
    {
        // A missing location gives no place at all rather than an empty one.
        if (location == null)
        {
            return null;
        }
        // Only the two names are cut to their maximums; the codes are passed through at full
        // length.
        final String name = EriUtils.shorten(location.getName(language), maxLocationNameLength);
        final String terminalName = EriUtils.shorten(location.getTerm(language), maxTerminalNameLength);
        return new EdiLocation.Builder(location.getLoCode())
                .location(name)
                .terminalCode(location.getTermCode())
                .terminalName(terminalName)
                .fairwaySectionCode(location.getFwCode())
                .fairwaySectionHM(location.getKmCode())
                .build();
    }
    
    /**
     * Checks if the input value has an actual value.
     * @param value  <code>Object</code> to be checked
     * @param clError CL error to be raised if the input value is
     *                        <ul>
     *                        <li>null, or</li>
     *                        <li>an empty string</li>
     *                        </ul>
     * @throws ValidationException with the clError
     *         in case the input value has no actual value as described for parameters
     */
    public static <T> T checkPresent(final T value, final ECLError clError)
            throws ValidationException
    {
        // Only null and the empty string count as absent. A blank string such as " " passes, as do
        // other empty objects such as an empty list.
        if (value == null)
        {
            throw new ValidationException(clError);
        }
        if (value instanceof String && ((String) value).isEmpty())
        {
            throw new ValidationException(clError);
        }
        // Returns the value so a caller can check and assign in one expression.
        return value;
    }
}
