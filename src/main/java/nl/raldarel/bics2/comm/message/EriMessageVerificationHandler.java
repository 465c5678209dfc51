package nl.raldarel.bics2.comm.message;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.Objects;

import javax.inject.Inject;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.IEriMessageVerificationService;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.technolution.core.Log;

import org.joda.time.DateTime;
import org.slf4j.Logger;

/**
 * Default implementation of the verification service for ERINOT and PAXLST
 * messages.
 */
public final class EriMessageVerificationHandler implements IEriMessageVerificationService {
	
	private static final Logger LOG = Log.getLogger();
	
	/**
	 * Every verification message gets the same ID "1", so the IDs never make two generated
	 * messages differ.
	 */
	private static final IMessageIdGenerator FIXED_ID_GENERATOR = senderId -> "1";
	/**
	 * The time is taken once, when the class is loaded, and shared by all calls. A live clock
	 * could put different timestamps into the two messages and make identical input compare
	 * unequal.
	 */
	private static final Supplier<DateTime> FIXED_TIME_SUPPLIER = Suppliers.ofInstance(DateTime.now());
	
	/**
	 * Sender config used for verification.
	 */
	private final SenderConfigReadOnly senderConfig;
	
	/**
	 * Constructs the verification handler.
	 * @param configDataService config data service (injected)
	 */
	@Inject
	public EriMessageVerificationHandler(final IConfigDataService configDataService) {
		// Read once at construction; this instance does not see later changes to the sender
		// config.
		senderConfig = configDataService.getLocalConfig(HomeAccountConfig.class).getSenderConfig();
	}
	
	/**
	 * Checks whether two cargo voyage instances would produce the same ERINOT.
	 * <p>
	 * Both instances are validated first. If validation fails,
	 * <code>false</code> is returned.
	 * @param  cargoVoyage1 the first cargo voyage instance to compare
	 * @param  cargoVoyage2 the second cargo voyage instance to compare
	 * @param  provider     provider
	 * @param  senderAddress sender address
	 * @return <code>true</code> if both cargo voyages would produce the same ERINOT XML message,
	 *         otherwise <code>false</code>
	 */
	@Override
	public boolean wouldProduceIdenticalErinot(final CPCargoVoyage cargoVoyage1,
											   final CPCargoVoyage cargoVoyage2,
											   final Provider provider,
											   final Address senderAddress)
	{
		// Null input fails with NullPointerException instead of being reported as not identical.
		Objects.requireNonNull(cargoVoyage1);
		Objects.requireNonNull(cargoVoyage2);
		
		try
		{
			// validate first; invalid input never counts as identical
			ErinotValidator.validate(cargoVoyage1);
			ErinotValidator.validate(cargoVoyage2);
		}
		catch (ValidationException e)
		{
			// Invalid input is only logged and answered with false; the exception does not reach
			// the caller.
			LOG.info("Invalid cargo voyage: {}", e.getMessage());
			return false;
		}
		// Built per call with the fixed ID and time, not with the generators used for real
		// sending.
		final IErinotGenerator erinotGenerator = MessageGeneratorFactory.createErinotGenerator(provider,
																							   FIXED_ID_GENERATOR,
																							   FIXED_TIME_SUPPLIER);
		return produceIdenticalMessages(erinotGenerator, cargoVoyage1, cargoVoyage2, provider, senderAddress);
	}
	
	/**
	 * Checks whether two person extension instances would produce the same PAXLST.
	 * <p>
	 * Both instances are validated first. If validation fails,
	 * <code>false</code> is returned.
	 * @param  cpPersonExtension1 the first person extension instance to compare
	 * @param  cpPersonExtension2 the second person extension instance to compare
	 * @param  provider     provider
	 * @return <code>true</code> if both person extensions would produce the same PAXLST XML message,
	 *         otherwise <code>false</code>
	 */
	@Override
	public boolean wouldProduceIdenticalPaxlst(final CPPersonExtension cpPersonExtension1,
											   final CPPersonExtension cpPersonExtension2,
											   final Provider provider)
	{
		Objects.requireNonNull(cpPersonExtension1);
		Objects.requireNonNull(cpPersonExtension2);
		
		try
		{
			// validate first; invalid input never counts as identical
			PaxlstValidator.validate(cpPersonExtension1);
			PaxlstValidator.validate(cpPersonExtension2);
		}
		catch (ValidationException e)
		{
			LOG.info("Invalid person extension: {}", e.getMessage());
			return false;
		}
		final PaxlstGenerator generator = MessageGeneratorFactory.createPaxlstGenerator(provider,
				FIXED_ID_GENERATOR,
				FIXED_TIME_SUPPLIER);
		return produceIdenticalMessages(generator, cpPersonExtension1, cpPersonExtension2, provider);
	}
	
	/**
	 * Generates two messages and compares their contents.
	 * @param  generator            PAXLST generator
	 * @param  cpPersonExtension1   the first person extension instance
	 * @param  cpPersonExtension2   the second person extension instance
	 * @param  provider             provider
	 * @return <code>true</code> if both messages have the same content, otherwise <code>false</code>
	 */
	private boolean produceIdenticalMessages(final PaxlstGenerator generator,
			final CPPersonExtension cpPersonExtension1,
			final CPPersonExtension cpPersonExtension2,
			final Provider provider) {
		// Both messages share sender config and provider, so only the person extensions can make
		// their content differ.
		final Message message1 = generator.generateNewPaxlst(cpPersonExtension1, senderConfig, provider);
		final Message message2 = generator.generateNewPaxlst(cpPersonExtension2, senderConfig, provider);
		return equalsOnContent(message1, message2);
	}
	
	/**
	 * Generates two messages and compares their contents.
	 * @param  generator    ERINOT generator
	 * @param  cargoVoyage1 the first cargo voyage instance
	 * @param  cargoVoyage2 the second cargo voyage instance
	 * @param  provider     provider
	 * @param  senderAddress sender address
	 * @return <code>true</code> if both messages have the same content, otherwise <code>false</code>
	 */
	private boolean produceIdenticalMessages(final IErinotGenerator generator,
											 final CPCargoVoyage cargoVoyage1, final CPCargoVoyage cargoVoyage2,
											 final Provider provider,
											 final Address senderAddress)
	{
		// Both inputs share sender address, config and provider, pass null as the last argument
		// and are generated as NEW, so only the cargo voyages vary.
		final Message message1 = generator.generateErinot(new ErinotGenerationInput(cargoVoyage1,
																					senderAddress,
																					senderConfig,
																					provider,
																					null),
														  EMessageFunctionCode.NEW);
		final Message message2 = generator.generateErinot(new ErinotGenerationInput(cargoVoyage2,
																					senderAddress,
																					senderConfig,
																					provider,
																					null),
														  EMessageFunctionCode.NEW);
		return equalsOnContent(message1, message2);
	}
	
	/**
	 * Fields other than the generated content play no part in the comparison.
	 */
	private static boolean equalsOnContent(final Message message1, final Message message2)
	{
		// messages are compared on their content only
		return message1.getContent().equals(message2.getContent());
	}
	
}
