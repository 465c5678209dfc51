/*
 * Sender data of the organisation's own account, exposed read-only through SenderConfigReadOnly,
 * whose getters this class implements. HomeAccountConfig embeds an instance and takes its sender
 * e-mail address from it.
 */
package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * De afzendergegevens van het eigen account.
 */
public final class SenderConfig implements SenderConfigReadOnly, IConfig {

    @ScomDoc("De afzender-id, gebruikt in de bericht-id's en als afzender bij de webservice.")
    private String senderId = "";

    @ScomDoc("Het EDI-mailboxnummer (meld-id) van de afzender.")
    private String ediMailboxNumber = "";

    @ScomDoc("Het e-mailadres van de afzender.")
    private String emailAddress = "";

    /**
     * Both forwarding flags are left uninitialised and so default to false. Forwarding must
     * therefore be switched on explicitly for ERINOT and for PAXLST.
     */
    @ScomDoc("Of de autoriteiten een ERINOT-bericht mogen doorsturen.")
    private boolean allowForwardErinot;

    @ScomDoc("Of de autoriteiten een PAXLST-bericht mogen doorsturen.")
    private boolean allowForwardPaxlst;

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getEdiMailboxNumber() {
        return ediMailboxNumber;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean isAllowForwardErinot() {
        return allowForwardErinot;
    }

    @Override
    public boolean isAllowForwardPaxlst() {
        return allowForwardPaxlst;
    }
}
