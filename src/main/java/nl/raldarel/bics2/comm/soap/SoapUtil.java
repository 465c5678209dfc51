/*
 * Shared helpers for the SOAP clients: checkResult maps a result info block to the message
 * exception types, createExceptionMessage prefixes texts with the endpoint, and
 * createAuthentication builds a siam-up authentication fragment with an encrypted password.
 */
package nl.raldarel.bics2.comm.soap;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.xml.bind.JAXBElement;

import nl.raldarel.bics2.comm.mail.MessageAuthenticationException;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.mail.MessageRejectedException;
import nl.raldarel.bics2.common.access.config.type.PasswordCipher;
import nl.raldarel.bics2.install.external.Bics2Shared;
import nl.raldarel.embis.TypeResultInfo;

 public final class SoapUtil
 {
 	public static final String XMLDSIG_AUTHENTICATION = "<Type>xmldsig</Type>";
 
 	private SoapUtil()
 	{
 	}
 
 	/**
 	 * Checks in order: result code 0 returns, error code 2100 throws an authentication exception
 	 * whatever the result code, 1 or 2 throw a rejection, and 3 throws a plain MessageException.
 	 * Any other result code returns without throwing, so result 2 with error code 2100 gives an
 	 * authentication exception.
 	 */
 	public static void checkResult(TypeResultInfo typeResultInfo, String endpoint) throws MessageException
 	{
 		if (typeResultInfo.getResultCode().equals(BigInteger.ZERO))
 		{
 			return;
 		}
 		JAXBElement<BigInteger> resultErrorCode = typeResultInfo.getResultErrorcode();
 		// The nil check comes before getValue, so a nil error code skips the authentication case.
 		if (!resultErrorCode.isNil() && resultErrorCode.getValue().equals(BigInteger.valueOf(2100L)))
 		{
 			throw new MessageAuthenticationException(createExceptionMessage(createResultExceptionMessage(typeResultInfo),
 				endpoint));
 		}
 		if (typeResultInfo.getResultCode().equals(BigInteger.ONE)
 			|| typeResultInfo.getResultCode().equals(BigInteger.TWO))
 		{
 			throw new MessageRejectedException(createExceptionMessage(createResultExceptionMessage(typeResultInfo),
 				endpoint));
 		}
 		if (typeResultInfo.getResultCode().equals(BigInteger.valueOf(3L)))
 		{
 			throw new MessageException(createExceptionMessage(createResultExceptionMessage(typeResultInfo), endpoint));
 		}
 	}
 
 	public static String createAuthentication(String accountId, String password)
 	{
 		try
 		{
 			// The password is encrypted with PasswordCipher under the shared password key before
 			// it is placed in the Value element.
 			return "<Type>siam-up</Type>\n<Id>" + accountId
 				+ "</Id>\n<EncType>1</EncType>\n<Value>"
 				+ PasswordCipher.encrypt(password, Bics2Shared.getPasswordKey()) + "</Value>";
 		}
 		catch (GeneralSecurityException e)
 		{
 			// A cipher failure is rethrown unchecked, so callers do not declare
 			// GeneralSecurityException.
 			throw new IllegalStateException(e);
 		}
 	}
 
 	public static String createExceptionMessage(String message, String endpoint)
 	{
 		// For example, endpoint "U" and message "M" give "Endpoint: U, M".
 		return "Endpoint: " + endpoint + ", " + message;
 	}
 
 	private static String createResultExceptionMessage(TypeResultInfo typeResultInfo)
 	{
 		// A nil error code has a null value, so the text then starts with "null: ".
 		return typeResultInfo.getResultErrorcode().getValue() + ": " + typeResultInfo.getResultText();
 	}
 }
