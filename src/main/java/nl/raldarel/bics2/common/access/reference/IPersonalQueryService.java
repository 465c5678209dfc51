package nl.raldarel.bics2.common.access.reference;

import nl.raldarel.bics2.common.entity.personal.Address;

/**
 * Gives the personal data of the user of this installation.
 */
public interface IPersonalQueryService {

    /**
     * @return the address of the sender of the messages
     */
    Address getSenderAddress();
}
