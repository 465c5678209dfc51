package nl.raldarel.bics2.comm.message;

import com.google.common.base.Preconditions;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.messagedispatcher.ISubjectFormatter;
import nl.raldarel.bics2.comm.messagedispatcher.MessageExchangeHandler;
import nl.raldarel.bics2.common.access.comm.IEriReportingHandler;
import nl.raldarel.bics2.common.access.comm.IErinotReportingHandler;
import nl.raldarel.bics2.common.access.comm.IPaxlstReportingHandler;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.access.reference.IPersonalQueryService;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.technolution.hibernate.IDataTx;

/**
 * Implementation of a service to produce and send new ERI XML messages.
 *
 * @see    IEriReportingHandler
 */
public final class EriReportingHandler implements IEriReportingHandler {
	
	private final IDataTx dataTx;
	private final IConfigQueryService configDataService;
	private final IMessageIdGenerator messageIdGenerator;
	private final ISubjectFormatter defaultSubjectFormatter;
	private final IPersonalQueryService personalQueryService;
	
	/**
	 * Creates a handler.
	 * @param dataTx data service
	 * @param configDataService config data service
	 * @param messageIdGenerator generator for message IDs
	 * @param defaultSubjectFormatter default formatter to create the e-mail subject
	 * @param personalQueryService provides the sender address
	 */
	public EriReportingHandler(
			final IDataTx dataTx,
			final IConfigQueryService configDataService,
			final IMessageIdGenerator messageIdGenerator,
			final ISubjectFormatter defaultSubjectFormatter,
			final IPersonalQueryService personalQueryService) {
		this.dataTx = dataTx;
		this.configDataService = configDataService;
		this.messageIdGenerator = messageIdGenerator;
		this.defaultSubjectFormatter = defaultSubjectFormatter;
		this.personalQueryService = personalQueryService;
	}
	
	@Override
	public IErinotReportingHandler getErinotReportingHandler(final Provider provider) {
		// A provider that does not support ERINOT fails here with IllegalArgumentException before
		// anything is built.
		Preconditions.checkArgument(provider.supportsMessageType(EMessageType.ERINOT));
		// Each call builds a new exchange handler and generator and reloads the send config and
		// sender address, so every handler gets the current values.
		return new ErinotReportingHandler(createMessageExchangeHandler(),
				createErinotGenerator(provider),
				provider,
				getSendMessageConfig(),
				getSenderAddress());
	}
	
	/**
	 * Creates an ERINOT generator with the context needed to construct one.
	 * @param  provider provider for which to generate an ERINOT
	 * @return          ERINOT generator
	 */
	private IErinotGenerator createErinotGenerator(final Provider provider) {
		// Uses the injected ID generator and the live clock, unlike the fixed ones used for
		// verification.
		return MessageGeneratorFactory.createErinotGenerator(provider, messageIdGenerator, new DateTimeSupplier());
	}
	
	@Override
	public IPaxlstReportingHandler getPaxlstReportingHandler(final Provider provider) {
		// A provider that does not support PAXLST fails here with IllegalArgumentException.
		Preconditions.checkArgument(provider.supportsMessageType(EMessageType.PAXLST));
		// The PAXLST handler takes no sender address, unlike the ERINOT one.
		return new PaxlstReportingHandler(createMessageExchangeHandler(),
										  createPaxlstGenerator(provider),
										  provider,
										  getSendMessageConfig());
	}
	
	/**
	 * Creates a PAXLST generator.
	 * @param  provider provider
	 * @return          PAXLST generator
	 */
	private PaxlstGenerator createPaxlstGenerator(final Provider provider) {
		return MessageGeneratorFactory.createPaxlstGenerator(provider, messageIdGenerator, new DateTimeSupplier());
	}
	
	private MessageExchangeHandler createMessageExchangeHandler() {
		return new MessageExchangeHandler(dataTx, defaultSubjectFormatter);
	}
	
	private SendMessageConfig getSendMessageConfig() {
		// The config is loaded anew on each call, not cached.
		return SendMessageConfig.load(configDataService);
	}
	
	private Address getSenderAddress() {
		return personalQueryService.getSenderAddress();
	}
	
}
