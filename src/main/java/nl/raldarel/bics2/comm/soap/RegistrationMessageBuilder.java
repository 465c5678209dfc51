/*
 * Builds the registration request sent to the registration service and parses the service's reply.
 * The request announces the organisation's new key pair as an RSA key value, along with the
 * application name, mailbox number and instance id, and a validity window running from the current
 * time plus the configured key validity. The request number is derived from that same request
 * time. The parsed reply becomes a ResponseMessage with a success flag and, on failure, one error
 * text per language. Dependencies are field-injected, so instances must come from the injector.
 */
package nl.raldarel.bics2.comm.soap;

import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.List;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.config.GlobalAuthKeyConfig;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.config.Bics2Uuid;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.hermesauth.KeyPairEntry;
import nl.raldarel.bics2.common.web.authorization.IRegistrationMessageBuilder;
import nl.raldarel.bics2.common.web.authorization.ResponseMessage;
import nl.raldarel.bics2.xml.embis.registration.request.ObjectFactory;
import nl.raldarel.bics2.xml.embis.registration.request.RegistrationRequestMessage;
import nl.raldarel.bics2.xml.embis.registration.request.TypeRegistrationRequest;
import nl.raldarel.bics2.xml.embis.registration.response.RegistrationResponseMessage;
import nl.raldarel.bics2.xml.embis.registration.response.TypeErrorMessage;
import nl.raldarel.bics2.xml.embis.registration.response.TypeRegistrationResponse;
import nl.raldarel.bics2.xml.embis.registration.response.TypeResult;
import nl.raldarel.bics2.xml.embis.registration.xmldsig.KeyValue;
import nl.raldarel.bics2.xml.embis.registration.xmldsig.RSAKeyValue;

 public final class RegistrationMessageBuilder implements IRegistrationMessageBuilder
 {
 	/**
 	 * Classpath resource that RegisterXmlUtil.unmarshal uses to validate each reply.
 	 */
 	private static final String RESPONSE_XSD = "EMBIS_Registration_Response_Message.xsd";
 
	@Inject
 	private ILocalAuthKeyConfigFacade localAuthKeyConfigFacade;

	@Inject
 	private IConfigQueryService configQueryService;

	@Inject
 	private Clock clock;
 
 	@Override
 	public String createRegistrationRequestMessage(URI returnUrl) throws GeneralSecurityException, JAXBException
 	{
 		RegistrationRequestMessage message = createRegistrationRequestMessage();
 		// A null return URL leaves the field null rather than failing.
 		message.setReturnUrl(returnUrl == null ? null : returnUrl.toString());
		// A new JAXB context and marshaller are created on every call.
		return RegisterXmlUtil.create(RegistrationRequestMessage.class).marshallObject(message);
 	}
 
 	@Override
 	public ResponseMessage parseResponse(String data) throws JAXBException
 	{
 		RegistrationResponseMessage message = RegisterXmlUtil.create(RegistrationResponseMessage.class)
			.unmarshal(URLDecoder.decode(data, StandardCharsets.UTF_8), RESPONSE_XSD);
 		TypeRegistrationResponse response = message.getRegistrationResponse();
 		List<TypeErrorMessage> errorMessages = response.getErrorMessages();
 
 		ResponseMessage result = new ResponseMessage();
 		// Only TypeResult.OK counts as success; any other result gives false.
 		result.setSuccess(response.getResult() == TypeResult.OK);
 
 		// Error texts are filled only on failure and stay unset on success.
 		if (!result.isSuccess())
 		{
 			result.setErrorDe(getErrorMessage(errorMessages, ELanguage.DE));
 			result.setErrorEn(getErrorMessage(errorMessages, ELanguage.EN));
 			result.setErrorFr(getErrorMessage(errorMessages, ELanguage.FR));
 			result.setErrorNl(getErrorMessage(errorMessages, ELanguage.NL));
 		}
 
 		return result;
 	}
 
 	private String getErrorMessage(List<TypeErrorMessage> errorMessages, ELanguage language)
 	{
 		// Picks an error whose language maps to the given one; if several match, any one may be
 		// returned, and with none the result is null.
 		return errorMessages.stream().filter(message -> ELanguage.fromValue(message.getLanguage()) == language)
 			.map(TypeErrorMessage::getValue).findAny().orElse(null);
 	}
 
 	/**
 	 * Package-private and used by RegistrationServiceClient, which signs this object before it is
 	 * marshalled; no return URL is set here.
 	 */
 	RegistrationRequestMessage createRegistrationRequestMessage() throws GeneralSecurityException
 	{
 		ObjectFactory factory = new ObjectFactory();
 		RegistrationRequestMessage message = factory.createRegistrationRequestMessage();
 		message.setRegistrationRequest(createRequest(factory));
 		return message;
 	}
 
 	private TypeRegistrationRequest createRequest(ObjectFactory factory) throws GeneralSecurityException
 	{
 		HomeAccountConfig accountConfig = configQueryService.getLocalConfig(HomeAccountConfig.class);
 		GlobalMessageConfig messageConfig = configQueryService.getGlobalConfig(GlobalMessageConfig.class);
 		TypeRegistrationRequest request = factory.createTypeRegistrationRequest();
 		request.setApplicationName(messageConfig.getRegisterApplicationName());
 		request.setMeldId(accountConfig.getSenderConfig().getEdiMailboxNumber());
 		// The new key pair, not the current one, is the key being registered;
 		// RegistrationServiceClient signs with the current pair.
 		KeyPairEntry newKeyPair = localAuthKeyConfigFacade.getForOrganisation().getNewKeyPair();
 		request.setPublicKey(createKey(newKeyPair));
 		// The algorithm and the length are joined with no separator, e.g. "RSA" and 2048 give
 		// "RSA2048".
 		request.setKeyType(newKeyPair.getKeyAlgorithm() + newKeyPair.getKeyLength());
 		request.setInstanceId(configQueryService.getLocalConfig(Bics2Uuid.class).getUuid());
		// Uses the injected clock, so the request time and everything derived from it follow that
		// clock.
		request.setRequestDateTime(ZonedDateTime.now(clock));
 		GlobalAuthKeyConfig authKeyConfig = configQueryService.getGlobalConfig(GlobalAuthKeyConfig.class);
 		// validUntil is the request time plus the configured duration, e.g. a 30-day validity ends
 		// 30 days after the request time.
 		request.setValidUntil(request.getRequestDateTime().plus(authKeyConfig.getKeyValidityDuration()));
 		// The request number is the request time in epoch seconds, e.g. 100 seconds after the
 		// epoch gives 100, so requests within the same second share a number.
 		request.setRequestNr(BigInteger.valueOf(request.getRequestDateTime().toEpochSecond()));
 		return request;
 	}
 
 	private KeyValue createKey(KeyPairEntry keyPair) throws GeneralSecurityException
 	{
 		nl.raldarel.bics2.xml.embis.registration.xmldsig.ObjectFactory factory =
 			new nl.raldarel.bics2.xml.embis.registration.xmldsig.ObjectFactory();
 		KeyValue result = factory.createKeyValue();
 		// The stored public key bytes are decoded as an X.509 key spec, and the cast requires the
 		// algorithm to produce an RSA key, otherwise ClassCastException is thrown.
 		RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(keyPair.getKeyAlgorithm())
 			.generatePublic(new X509EncodedKeySpec(keyPair.getPublicKey()));
 		RSAKeyValue key = factory.createRSAKeyValue();
 		// BigInteger.toByteArray gives big-endian two's complement, so a value whose top bit is
 		// set gets an extra leading zero byte.
 		key.setExponent(publicKey.getPublicExponent().toByteArray());
 		key.setModulus(publicKey.getModulus().toByteArray());
 		result.getContent().add(key);
 		return result;
 	}
 
 	public String encodeBase64(String message)
 	{
 		// Standard Base64 of the UTF-8 bytes; RegistrationServiceClient applies it to the signed
 		// request before URL-encoding.
 		return Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
 	}
 }
