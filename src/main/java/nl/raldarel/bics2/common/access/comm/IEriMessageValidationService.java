package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;

/**
 * Checks whether data can be reported in an ERINOT or PAXLST message.
 */
public interface IEriMessageValidationService {

    /**
     * @param cargoVoyage the cargo voyage
     * @throws ValidationException when it cannot be reported in an ERINOT
     */
    void validate(CPCargoVoyage cargoVoyage) throws ValidationException;

    /**
     * @param cpPersonExtension the persons of a voyage
     * @throws ValidationException when they cannot be reported in a PAXLST
     */
    void validate(CPPersonExtension cpPersonExtension) throws ValidationException;
}
