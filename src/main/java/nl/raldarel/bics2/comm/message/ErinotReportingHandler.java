/*
 * Turns a cargo voyage into an ERINOT message and saves it. The voyage and sender address are
 * validated first. An input object is then built from the voyage, the sender address and config,
 * the provider and the IP reference, and the generator receives it together with a function code.
 * The resulting message is stored against the voyage through the inherited saveMessage overload,
 * and its id is returned to the caller.
 */
package nl.raldarel.bics2.comm.message;

import java.util.stream.Collectors;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.messagedispatcher.MessageExchangeHandler;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.EMessageFunctionType;
import nl.raldarel.bics2.common.access.comm.IErinotReportingHandler;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;

public final class ErinotReportingHandler extends AbstractReportingHandler implements IErinotReportingHandler {

    private final IErinotGenerator erinotGenerator;

    public ErinotReportingHandler(MessageExchangeHandler messageExchangeHandler,
                                  IErinotGenerator erinotGenerator, Provider provider,
                                  SendMessageConfig config, Address senderAddress) {
        super(messageExchangeHandler, provider, config, senderAddress);
        this.erinotGenerator = erinotGenerator;
    }

    @Override
    public String reportErinot(CPCargoVoyage voyage, String ipReference, EMessageFunctionType messageFunction)
            throws ValidationException {

        // Both checks run before any generation, so a ValidationException here means no message is
        // generated or saved.
        ErinotValidator.validate(voyage);
        ErinotValidator.validate(senderAddress);

        ErinotGenerationInput input = new ErinotGenerationInput(voyage, senderAddress,
                config.getSenderConfig(), provider, ipReference);
        // The generator receives EMessageFunctionCode.fromMessageType(messageFunction), not the
        // caller's EMessageFunctionType.
        Message message = erinotGenerator.generateErinot(input, EMessageFunctionCode.fromMessageType(messageFunction));
        return saveMessage(voyage, message);
    }

    private String saveMessage(CPCargoVoyage voyage, Message message) throws ValidationException {
        // Calls the inherited overload with the voyage entity, the naming vessel's nationality and
        // the common access reference. It also passes the SRS codes of the waypoints, in waypoint
        // order; waypoints with a null location are skipped instead of producing null codes.
        saveMessage(voyage.entity(), voyage.namingVessel().getNationality(), message,
                voyage.getCommonAccessReference(),
                voyage.getFile().getWaypoints().stream()
                        .filter(w -> w.getLocation() != null)
                        .map(w -> w.getLocation().getSrsCode())
                        .collect(Collectors.toList()));
        // The id is read from the generated message, so it is the one the generator assigned.
        return message.getMessageId();
    }
}
