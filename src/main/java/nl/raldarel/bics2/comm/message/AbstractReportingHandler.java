package nl.raldarel.bics2.comm.message;

import java.util.Collection;
import java.util.List;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.EMessageSource;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.messagedispatcher.DuplicateMessageException;
import nl.raldarel.bics2.comm.messagedispatcher.MessageExchangeHandler;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.entity.file.ReportingUnitEntity;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.mail.MailUtils;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/**
 * Base class for handlers to send messages.
 * <p>
 * It saves a message as a message exchange via the message exchange handler,
 * together with any additional recipients.
 *
 */
abstract class AbstractReportingHandler {
	
	private static final Logger LOG = Log.getLogger();
	
	/**
	 * Service to save message exchanges.
	 */
	private final MessageExchangeHandler messageHandler;
	
	/**
	 * Provider for which the message has to be generated.
	 */
	protected final Provider provider;
	
	/**
	 * Sender address for the message.
	 */
	protected final Address senderAddress;
	
	/**
	 * Message config settings.
	 */
	protected final SendMessageConfig config;
	
	/**
	 * Creates a handler.
	 * @param messageExchangeHandler service to save message exchanges
	 * @param provider provider
	 * @param config global send message config
	 * @param senderAddress sender address of the message
	 */
	AbstractReportingHandler(final MessageExchangeHandler messageExchangeHandler,
			final Provider provider,
			final SendMessageConfig config,
			final Address senderAddress)
	{
		this.messageHandler = messageExchangeHandler;
		this.provider = provider;
		this.config = config;
		this.senderAddress = senderAddress;
	}
	
	/**
	 * Dispatches a message.
	 * @param  message message to be dispatched
	 * @param  commonAccessReference common access reference of the related ENS file
	 * @throws ValidationException    if one of the CC e-mail addresses of the reporting unit is invalid
	 */
	protected void saveMessage(final ReportingUnitEntity reportingUnitEntity,
			final String nationality,
			final Message message,
			final String commonAccessReference,
			final List<String> isrsCodes) throws ValidationException
	{
		// Every CC address is checked before the exchange is built or saved, so one invalid
		// address rejects the whole message and nothing is stored. An empty CC list passes.
		for (String s : reportingUnitEntity.getCcEmailAddresses())
		{
			// check email address whilst trying to send the CAR to avoid first storing everything in the database and then failing
			// due to an e-mail address issue
			if (!MailUtils.isValidEmailAddress(s))
			{
				throw new ValidationException(ECLError.INVALID_MAIL_ADDRESS);
			}
		}
		MessageExchange messageExchange = new MessageExchange(EMessageSource.AM, message);
		// The CC addresses feed into this lookup together with message type, nationality and
		// provider, and the result is stored with the exchange.
		Collection<String> additionalRecipients = messageHandler.getAdditionalRecipients(config, message.getType(),
				nationality, provider.getProviderId(), reportingUnitEntity.getCcEmailAddresses(), isrsCodes);
		try
		{
			messageHandler.saveMessageExchange(messageExchange, commonAccessReference, provider, config, additionalRecipients);
			// Logged only after the save returned without a duplicate error.
			LOG.info("Created {} message with ID {}", message.getType(), message.getMessageId());
		}
		catch (DuplicateMessageException e)
		{
			// Callers only declare ValidationException, so a duplicate surfaces as an unchecked
			// exception with the original kept as its cause.
			throw new IllegalStateException(e);
		}
	}
	
}
