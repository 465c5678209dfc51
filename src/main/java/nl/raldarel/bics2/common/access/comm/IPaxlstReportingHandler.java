package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;

/**
 * Reports the persons on board in PAXLST messages.
 */
public interface IPaxlstReportingHandler {

    /**
     * @param personData the persons of the voyage
     * @return the message id of the queued message
     * @throws ValidationException when the data cannot be reported
     */
    String reportNewPaxlst(CPPersonExtension personData) throws ValidationException;

    /**
     * @param personData the persons of the voyage
     * @param previousMessageId the message id of the PAXLST that is modified
     * @return the message id of the queued message
     * @throws ValidationException when the data cannot be reported
     */
    String reportModificationPaxlst(CPPersonExtension personData, String previousMessageId)
            throws ValidationException;

    /**
     * @param personData the persons of the voyage
     * @param previousMessageId the message id of the PAXLST that is cancelled
     * @return the message id of the queued message
     * @throws ValidationException when the data cannot be reported
     */
    String reportCancellationPaxlst(CPPersonExtension personData, String previousMessageId)
            throws ValidationException;
}
