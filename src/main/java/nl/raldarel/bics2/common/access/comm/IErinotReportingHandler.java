package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;

/**
 * Reports cargo voyages in ERINOT messages.
 */
public interface IErinotReportingHandler {

    /**
     * @param voyage the cargo voyage
     * @param ipReference the reference of the information provider, or {@code null}
     * @param messageFunction the function of the message
     * @return the message id of the queued message
     * @throws ValidationException when the voyage cannot be reported
     */
    String reportErinot(CPCargoVoyage voyage, String ipReference, EMessageFunctionType messageFunction)
            throws ValidationException;
}
