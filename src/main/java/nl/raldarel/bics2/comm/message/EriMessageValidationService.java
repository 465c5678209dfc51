package nl.raldarel.bics2.comm.message;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.IEriMessageValidationService;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;

/**
 * Default implementation for ERINOT and PAXLST message validation.
 * 
 */
public final class EriMessageValidationService implements IEriMessageValidationService
{
    
    /**
     * Validates an ERINOT.
     * <p>
     * In a successful case, the validator does not produce any output.
     * @throws ValidationException if the validation fails
     */
    @Override
    public void validate(final CPCargoVoyage cargoVoyage) throws ValidationException
    {
        // Returns normally on success; any failure surfaces as ValidationException.
        ErinotValidator.validate(cargoVoyage);
    }
    
    /**
     * Validates a PAXLST.
     * <p>
     * In a successful case, the validator does not produce any output.
     * @throws ValidationException if the validation fails
     */
    @Override
    public void validate(final CPPersonExtension cpPersonExtension) throws ValidationException
    {
        // Same contract as the ERINOT variant: silent on success, ValidationException on failure.
        PaxlstValidator.validate(cpPersonExtension);
    }
    
}
