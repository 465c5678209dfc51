/*
 * Accepts person data for a PAXLST report, checks it, builds the message and hands it to the
 * inherited storage logic, returning the new message ID. Each of the three report methods follows
 * the same order: PaxlstValidator.validate, then the matching PaxlstGenerator method with the
 * sender configuration and provider held by the base class, then the private saveMessage.
 * Validation comes first, so a ValidationException stops the report before a message ID is
 * generated or anything is saved.
 */
package nl.raldarel.bics2.comm.message;

import java.util.stream.Collectors;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.messagedispatcher.MessageExchangeHandler;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.IPaxlstReportingHandler;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.refdata.Provider;

/**
 * Handles reporting of PAXLST messages.
 */
public final class PaxlstReportingHandler extends AbstractReportingHandler implements IPaxlstReportingHandler {
	private final PaxlstGenerator paxlstGenerator;
	
	/** Constructor */
	public PaxlstReportingHandler(MessageExchangeHandler messageExchangeHandler, PaxlstGenerator paxlstGenerator, 
			Provider provider, SendMessageConfig sendMessageConfig) {
		super(messageExchangeHandler, provider, sendMessageConfig, null);
		this.paxlstGenerator = paxlstGenerator;
	}
	
	@Override
	public String reportNewPaxlst(CPPersonExtension personData) throws ValidationException {
		PaxlstValidator.validate(personData);
		Message message = paxlstGenerator.generateNewPaxlst(personData, config.getSenderConfig(), provider);
		return saveMessage(personData, message);
	}

	@Override
	public String reportModificationPaxlst(CPPersonExtension personData, String previousMessageId) throws ValidationException {
		PaxlstValidator.validate(personData);
		// The previous message ID is passed through unchanged, and the generator writes it as the
		// message reference.
		Message message = paxlstGenerator.generateModificationPaxlst(personData, config.getSenderConfig(), provider, previousMessageId);
		return saveMessage(personData, message);
	}

	@Override
	public String reportCancellationPaxlst(CPPersonExtension personData, String previousMessageId) throws ValidationException {
		PaxlstValidator.validate(personData);
		Message message = paxlstGenerator.generateCancellationPaxlst(personData, config.getSenderConfig(), provider, previousMessageId);
		return saveMessage(personData, message);
	}

	/**
	 * Unpacks the person data into the arguments of the base-class saveMessage: the entity, the
	 * naming vessel's nationality, the message, the common access reference, and the SRS codes of
	 * the file's waypoints. Waypoints without a location are skipped instead of contributing a
	 * null.
	 */
	private String saveMessage(CPPersonExtension personData, Message message) throws ValidationException {
		saveMessage(
			personData.entity(), 
			personData.getCpCargoVoyage().namingVessel().getNationality(), 
			message, 
			personData.getCommonAccessReference(), 
			personData.getCpCargoVoyage().getFile().getWaypoints().stream()
				.filter(w -> w.getLocation() != null)
				.map(w -> w.getLocation().getSrsCode())
				.collect(Collectors.toList())
		);
		return message.getMessageId();
	}
}
