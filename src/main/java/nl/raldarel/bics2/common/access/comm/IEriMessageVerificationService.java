package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;

/**
 * Tells whether changed data would change the reported message.
 */
public interface IEriMessageVerificationService {

    /**
     * @param cargoVoyage1 the first cargo voyage
     * @param cargoVoyage2 the second cargo voyage
     * @param provider the provider
     * @param senderAddress the sender address
     * @return whether both would produce the same ERINOT
     */
    boolean wouldProduceIdenticalErinot(CPCargoVoyage cargoVoyage1, CPCargoVoyage cargoVoyage2, Provider provider,
            Address senderAddress);

    /**
     * @param cpPersonExtension1 the first persons of a voyage
     * @param cpPersonExtension2 the second persons of a voyage
     * @param provider the provider
     * @return whether both would produce the same PAXLST
     */
    boolean wouldProduceIdenticalPaxlst(CPPersonExtension cpPersonExtension1, CPPersonExtension cpPersonExtension2,
            Provider provider);
}
