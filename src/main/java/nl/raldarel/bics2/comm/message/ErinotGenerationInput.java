/*
 * Immutable holder for the voyage, sender address, sender configuration, provider and previous
 * message id that one ERINOT generation reads; fields are set once in the constructor and exposed
 * through getters.
 */
package nl.raldarel.bics2.comm.message;

import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;

/**
 * ERINOT generation input class.
 */
public final class ErinotGenerationInput {

    private final CPCargoVoyage voyage;
    private final Address senderAddress;
    private final SenderConfigReadOnly senderConfig;
    private final Provider provider;
    /**
     * Read only for function codes other than NEW, where it becomes the message reference; it may
     * be null for new messages.
     */
    private final String previousMessageId;

    public ErinotGenerationInput(
            CPCargoVoyage voyage,
            Address senderAddress,
            SenderConfigReadOnly senderConfig,
            Provider provider,
            String previousMessageId) {
        super();
        this.voyage = voyage;
        this.senderAddress = senderAddress;
        this.senderConfig = senderConfig;
        this.provider = provider;
        this.previousMessageId = previousMessageId;
    }

    public CPCargoVoyage getVoyage() {
        return voyage;
    }

    public Address getSenderAddress() {
        return senderAddress;
    }

    public SenderConfigReadOnly getSenderConfig() {
        return senderConfig;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getPreviousMessageId() {
        return previousMessageId;
    }

}
