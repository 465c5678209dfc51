/*
 * Renews the organisation's registration by posting a signed registration request over HTTP and
 * recording the outcome in the local auth key config. The builder creates the request, which is
 * signed with the current key pair, Base64 and URL-encoded into a form field and posted to the
 * configured register URL. A 200 reply is parsed, and success confirms the registration with the
 * request's validity end, while failure denies it with the server's errors. Server errors and I/O,
 * signing or XML failures throw AbortException; any other status denies the registration with a
 * built message.
 */
package nl.raldarel.bics2.comm.soap;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.Objects;

import javax.inject.Inject;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.config.DownloadConfig;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.bics2.common.web.authorization.ResponseMessage;
import nl.raldarel.bics2.xml.embis.registration.request.RegistrationRequestMessage;
import nl.technolution.core.scheduler.AbortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 public final class RegistrationServiceClient
 {
 	private static final Logger LOG = LoggerFactory.getLogger(RegistrationServiceClient.class);
 
 	@Inject
 	private ILocalAuthKeyConfigFacade localAuthKeyConfigFacade;
	@Inject
 	private IConfigQueryService configQueryService;
	@Inject
 	private RegistrationMessageBuilder messageBuilder;
 
 	/**
 	 * Sends a message to renew the registration at the registration web-service and updates the new key accordingly and
 	 * the date-time of the registration on success. The key-pair that is being used must exist.
 	 * 
 	 * @throws AbortException A next attempt should be scheduled
 	 */
 	public void renewRegistration() throws AbortException
 	{
 		LocalAuthKeyConfig localAuthConfig = localAuthKeyConfigFacade.getForOrganisation();
 		// Both checks throw NullPointerException before any request is built or sent.
 		Objects.requireNonNull(localAuthConfig.getCurrentKeyPair(), "Expected existing key pair");
 		Objects.requireNonNull(localAuthConfig.getNewKeyPair(), "Expected new key pair to exist already");
 
 		try
 		{
 			RegistrationRequestMessage request = messageBuilder.createRegistrationRequestMessage();
 			String signedRequest = signRequest(request);
 			HttpResponse<String> response = sendRegisterMessage(signedRequest);
 
 			// Only exactly 200 is parsed; another 2xx such as 204 is neither OK nor a server
 			// error, so it ends in a denial with "Received response 204 from the server.".
 			if (response.statusCode() == Response.Status.OK.getStatusCode())
 			{
 				ResponseMessage responseMessage = messageBuilder.parseResponse(response.body());
 
 				if (responseMessage.isSuccess())
 				{
					// The validity end comes from the request that was sent, not from the reply.
					localAuthKeyConfigFacade.confirmRegistrationForOrganisation(request.getRegistrationRequest()
 						.getValidUntil());
 				}
 				else
 				{
					LOG.warn("Renewal failed at Hermes with error {}", responseMessage.getErrorEn());
					// The server's error texts are stored as received, in all languages the reply
					// provided.
					localAuthKeyConfigFacade.denyRegistrationForOrganisation(responseMessage);
 				}
 			}
 			else
 			{
 				if (Response.Status.Family.familyOf(response.statusCode()) == Response.Status.Family.SERVER_ERROR)
 				{
 					// Server errors are retried on a next attempt
 					throw new AbortException("Server error occurred, renewal should be retried");
 				}
 				else
 				{
 					String errorMessage = "Received response " + response.statusCode() + " from the server.";
					// For example, 404 denies the registration with "Received response 404 from
					// the server." in all four languages and does not trigger a retry.
					localAuthKeyConfigFacade.denyRegistrationForOrganisation(createErrorResponseMessage(errorMessage));
 				}
 			}
 		}
 		catch (IOException | InterruptedException | GeneralSecurityException | JAXBException e)
 		{
 			// Only the message text is logged and passed on; the original exception is not
 			// attached to the AbortException.
 			LOG.info("Failed to renew the registration {}", e.getMessage());
 			throw new AbortException("Failed to renew the registration: " + e.getMessage());
 		}
 	}
 
 	private ResponseMessage createErrorResponseMessage(String errorMessage)
 	{
 		// The same text goes into every language, and the success flag is not set here.
 		ResponseMessage result = new ResponseMessage();
 		result.setErrorDe(errorMessage);
 		result.setErrorEn(errorMessage);
 		result.setErrorFr(errorMessage);
 		result.setErrorNl(errorMessage);
 		return result;
 	}
 
 	private String signRequest(RegistrationRequestMessage request) throws AbortException, GeneralSecurityException
 	{
 		// The signature uses the current key pair, while the request body announces the new public
 		// key.
 		return new SignatureGenerator(localAuthKeyConfigFacade.getForOrganisation().getCurrentKeyPair().getKeyPair())
 			.generateSignature(request, RegistrationRequestMessage.class);
 	}
 
 	private HttpResponse<String> sendRegisterMessage(String message) throws IOException, InterruptedException
 	{
 		GlobalMessageConfig messageConfig = configQueryService.getGlobalConfig(GlobalMessageConfig.class);
 		DownloadConfig downloadConfig = configQueryService.getGlobalConfig(DownloadConfig.class);
 		// The read timeout from DownloadConfig becomes the per-request timeout; the connect
 		// timeout is set on the client.
 		HttpRequest request = HttpRequest.newBuilder().uri(URI.create(messageConfig.getRegisterUrl()))
 			.timeout(Duration.ofMillis(downloadConfig.getReadTimeout().getMillis()))
 			.header("Content-Type", "application/x-www-form-urlencoded").POST(createBodyPublisher(message)).build();
 		// A new HttpClient is built for each request; send blocks until the reply arrives or a
 		// timeout or interrupt occurs.
 		return getClient(downloadConfig).send(request, HttpResponse.BodyHandlers.ofString());
 	}
 
 	private HttpRequest.BodyPublisher createBodyPublisher(String message)
 	{
 		// The body is a single form field, "data=" followed by the URL-encoded Base64, so '+', '/'
 		// and '=' in the Base64 become %2B, %2F and %3D.
 		return HttpRequest.BodyPublishers.ofString("data="
 			+ URLEncoder.encode(messageBuilder.encodeBase64(message), StandardCharsets.UTF_8));
 	}
 
 	private HttpClient getClient(DownloadConfig downloadConfig)
 	{
 		return HttpClient.newBuilder()
 			.connectTimeout(Duration.ofMillis(downloadConfig.getConnectionTimeout().getMillis()))
 			.followRedirects(HttpClient.Redirect.NEVER)
 			.build();
 	}
 }
