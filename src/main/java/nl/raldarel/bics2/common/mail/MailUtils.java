package nl.raldarel.bics2.common.mail;

import com.google.common.base.Strings;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * E-mail address utilities.
 */
public final class MailUtils {

	private MailUtils() {
		// Prevent instantiation
	}

	/**
	 * @param address an e-mail address
	 * @return whether the address is a valid RFC 822 address with a domain
	 */
	public static boolean isValidEmailAddress(String address) {
		// Null and "" return false before any parsing.
		if (Strings.isNullOrEmpty(address)) {
			return false;
		}
		try {
			// Strict parsing, then validate(). An AddressException from either step becomes false
			// instead of propagating.
			new InternetAddress(address, true).validate();
			return true;
		} catch (AddressException e) {
			return false;
		}
	}
}
