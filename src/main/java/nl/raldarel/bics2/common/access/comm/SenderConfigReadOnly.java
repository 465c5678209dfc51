package nl.raldarel.bics2.common.access.comm;

/**
 * De afzendergegevens die in de berichten komen.
 */
public interface SenderConfigReadOnly {

    /** @return de afzender-id in de bericht-id's */
    String getSenderId();

    /** @return het EDI-mailboxnummer (meld-id) van de afzender */
    String getEdiMailboxNumber();

    /** @return het e-mailadres van de afzender */
    String getEmailAddress();

    /** @return of de autoriteiten een ERINOT mogen doorsturen */
    boolean isAllowForwardErinot();

    /** @return of de autoriteiten een PAXLST mogen doorsturen */
    boolean isAllowForwardPaxlst();
}
