/*
 * Retrieves and deletes messages over a SOAP request endpoint and presents them through a
 * retrieval session with 1-based indexes. createSession returns an inner session bound to the
 * account's sender id and the given timeouts. connect fetches the pending messages in one signed
 * request with action 1 and caches them, retrieveMessage and deleteMessage work on that cache, and
 * deletions are only queued until close sends them in one signed request with action 2. Both
 * requests build a new port from the global default SOAP URL and turn transport, signing and
 * marshalling failures into MessageException. connect must run before the count, retrieve and
 * delete calls, because the cached list is null until then.
 */
package nl.raldarel.bics2.comm.soap;

import com.google.common.base.Preconditions;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.comm.messagedispatcher.IRetrievalSession;
import nl.raldarel.bics2.comm.messagedispatcher.RetrievalMessage;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.RequestMessage;
import nl.raldarel.embis.RequestMessagesInterface;
import nl.raldarel.embis.RequestMessagesPortType;
import nl.raldarel.embis.RequestResultMessage;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.embis.TypeRequestResultData;

 public class MessageSoapRequestClient
 {
 	/**
 	 * Appended to the configured default SOAP URL to form the endpoint address in
 	 * createSession(String).
 	 */
 	private static final String REQUEST = "/RequestMessages";
 
 	private final IConfigQueryService configQueryService;
 	private final AuthenticationUtil authUtil;
 
 	@Inject
 	public MessageSoapRequestClient(IConfigQueryService configQueryService,
 		ILocalAuthKeyConfigFacade localAuthKeyConfigFacade, Clock clock)
 	{
 		this.configQueryService = Preconditions.checkNotNull(configQueryService);
 		// One AuthenticationUtil is shared by every session this client creates; it sets the port
 		// bindings, fills the header authentication and signs each request.
 		this.authUtil = new AuthenticationUtil(configQueryService, localAuthKeyConfigFacade, clock);
 	}
 
 	public IRetrievalSession createSession(HomeAccountConfig config, MailTimeouts timeouts)
 	{
 		// Each call returns a new session with its own message cache and delete queue; only the
 		// sender id is taken from the account config.
 		return new MessageSoapRequestSession(timeouts, config.getSenderConfig().getSenderId());
 	}
 
 	private class MessageSoapRequestSession implements IRetrievalSession
 	{
 		private static final String EMBIS_REQUEST_MESSAGE_XSD = "META-INF/wsdl/EMBIS_Request_Message.xsd";
 		private static final int MESSAGE_TYPE_CODE = 100;
 		private static final String MESSAGE_TYPE_VERSION = "1.0";
 		private static final String BICS = "BICS2";
 
 		private final MailTimeouts timeouts;
 		private final String sender;
 		/**
 		 * Null until connect runs; it then holds the messages in the order the server returned
 		 * them.
 		 */
 		private List<RetrievalMessage> messages;
		/**
		 * Filled by deleteMessage and sent as one request on close; deleting the same index twice
		 * queues its id twice.
		 */
		private final List<String> messageIdsToDelete = new ArrayList<>();
 
 		MessageSoapRequestSession(MailTimeouts timeouts, String sender)
 		{
 			this.timeouts = timeouts;
 			this.sender = sender;
 		}
 
 		@Override
 		public void connect() throws MessageException
 		{
			// Replaces any earlier list, but ids already queued for deletion are kept.
			messages = retrieveMessages();
 		}
 
 		@Override
 		public int getMessageCount() throws MessageException
 		{
			// connect must have run first, otherwise messages is null and this throws
			// NullPointerException.
			return messages.size();
 		}
 
 		@Override
 		public RetrievalMessage retrieveMessage(int index)
 		{
			// The index is 1-based: with 3 messages, index 3 maps to get(2) and index 4 returns
			// null. Index 0 or below passes this check, and get then throws
			// IndexOutOfBoundsException.
			if (index <= messages.size())
 			{
				return messages.get(index - 1);
 			}
 			return null;
 		}
 
 		@Override
		public void deleteMessage(int index) throws MessageException
 		{
 			if (index <= messages.size())
 			{
 				// Only queues the id; the cached list and its indexes stay the same, and the
 				// server is not contacted until close.
 				messageIdsToDelete.add(messages.get(index - 1).getId());
 			}
 		}
 
 		@Override
 		public void close() throws MessageException
 		{
			deleteMessages();
		}

		private void deleteMessages() throws MessageException
		{
			// Skips the server call entirely when no message was marked for deletion.
			if (messageIdsToDelete.isEmpty())
			{
				return;
			}
			String soapUrl = configQueryService.getGlobalConfig(GlobalMessageConfig.class).getDefaultSoapUrl();
			RequestMessagesPortType requestPort = createSession(soapUrl);
 			RequestMessage request = new RequestMessage();
 			request.setRequestHeader(createHeader());
 			RequestMessage.RequestCriteria criteria = new RequestMessage.RequestCriteria();
 			// The ids are added to the list returned by this getter, and the code relies on it
 			// being the criteria's own list, since it is never set back.
 			List<String> messageIds = criteria.getRequestMessageIds();
			messageIds.addAll(messageIdsToDelete);
 			request.setRequestCriteria(criteria);
			// Action 2 is used for the delete request; retrieveMessages sends action 1 with no
			// criteria.
			request.setReqAction(BigInteger.TWO);
 
 			try
 			{
				// The object returned by addSignature, not the one built above, is what gets sent,
				// so all fields are set before this call.
				request = authUtil.addSignature(request, RequestMessage.class, EMBIS_REQUEST_MESSAGE_XSD);
 				RequestResultMessage result = requestPort.requestMessages(request);
 				// A result code other than 0 can throw a MessageException subtype here; see
 				// SoapUtil.checkResult.
 				SoapUtil.checkResult(result.getResultData().getResultInfo(), soapUrl);
			}
			catch (WebServiceException | GeneralSecurityException | JAXBException e)
 			{
 				// WebServiceException covers failures and timeouts raised by the port; the message
 				// is prefixed with the endpoint URL.
 				throw new MessageException(SoapUtil.createExceptionMessage(e.getMessage(), soapUrl), e);
 			}
		}
 
		private List<RetrievalMessage> retrieveMessages() throws MessageException
 		{
 			String soapUrl = configQueryService.getGlobalConfig(GlobalMessageConfig.class).getDefaultSoapUrl();
 			RequestMessagesPortType requestPort = createSession(soapUrl);
 			RequestMessage message = new RequestMessage();
 			message.setRequestHeader(createHeader());
			message.setReqAction(BigInteger.ONE);
 
 			try
 			{
 				message = authUtil.addSignature(message, RequestMessage.class, EMBIS_REQUEST_MESSAGE_XSD);
 				RequestResultMessage result = requestPort.requestMessages(message);
 				SoapUtil.checkResult(result.getResultData().getResultInfo(), soapUrl);
				// Conversion keeps the server's order, so index 1 in retrieveMessage is the first
				// message of this result.
				return convertToRetrievalMessages(result.getResultData().getResultMessages());
 			}
 			catch (WebServiceException | GeneralSecurityException | JAXBException e)
 			{
 				throw new MessageException(SoapUtil.createExceptionMessage(e.getMessage(), soapUrl), e);
 			}
 		}
 
 		/**
 		 * Creates a new service and port for every request; nothing is reused between connect and
 		 * close.
 		 */
 		private RequestMessagesPortType createSession(String soapUrl)
 		{
 			RequestMessagesInterface requestInterface = new RequestMessagesInterface();
 			RequestMessagesPortType requestPort = requestInterface.getRequestMessagesPortType();
 			BindingProvider prov = (BindingProvider) requestPort;
 			prov.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, soapUrl + REQUEST);
 			authUtil.setAuthenticationBindings(prov);
 			// Connect and read timeouts are passed as int milliseconds under the JAX-WS reference
 			// implementation's property names.
 			prov.getRequestContext().put("com.sun.xml.ws.connect.timeout", (int) timeouts.getConnectionTimeout().getMillis());
 			prov.getRequestContext().put("com.sun.xml.ws.request.timeout", (int) timeouts.getReadTimeout().getMillis());
 			return requestPort;
 		}
 
 		private TypeMessageHeader createHeader()
 		{
 			TypeMessageHeader header = new TypeMessageHeader();
 			authUtil.setAuthenticationHeader(header);
 			// A new random message id for each request, so the retrieve and delete requests carry
 			// different ids.
 			header.setMessageId(UUID.randomUUID().toString());
 			header.setMessageTypeCode(BigInteger.valueOf(MESSAGE_TYPE_CODE));
 			header.setMessageTypeVersionnumber(MESSAGE_TYPE_VERSION);
 			// Both receiver and sender are set to the account's sender id.
 			header.setReceiver(sender);
 			// Uses the system clock and default zone, not the Clock passed to the constructor.
 			header.setSendDateTime(ZonedDateTime.now());
 			header.setSender(sender);
 			header.setSenderInfo(BICS);
 			return header;
 		}
 
 		private List<RetrievalMessage> convertToRetrievalMessages(TypeRequestResultData.ResultMessages resultMessages)
 		{
 			return resultMessages.getMessages().stream().map(this::convertToRetrievalMessage)
 				.collect(Collectors.toList());
 		}
 
 		private RetrievalMessage convertToRetrievalMessage(PublicationMessage message)
 		{
 			RetrievalMessage result = new RetrievalMessage();
 			// This header message id is the one later queued by deleteMessage and sent in the
 			// delete criteria.
 			result.setId(message.getPublicationHeader().getMessageId());
 			result.setSender(message.getPublicationHeader().getSender());
 			result.setText(message.getPublicationPayload());
 			return result;
 		}
 	}
 }
