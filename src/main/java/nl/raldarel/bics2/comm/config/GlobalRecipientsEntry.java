package nl.raldarel.bics2.comm.config;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;
import nl.raldarel.bics2.common.entity.message.EMessageType;

/**
 * Een extra ontvanger.
 *
 */
public final class GlobalRecipientsEntry implements IConfig {
    /** Deze waarde matcht een wildcard bij het matchen van een GlobalRecipientsEntry. */
    public static final String WILDCARD = "*";

    /**
     * The message type is stored as the enum name, so it compares against messageType.name(). The
     * empty defaults never match an enum name.
     */
    @ScomDoc("Het berichttype, waarvoor deze ontvangers dienen geïnformeerd te worden.")
    private String messageType = "";

    @ScomDoc("De nationaliteit van het naamgevend schip, waarvoor deze ontvangers dienen geïnformeerd te worden.")
    private String nationality = "";

    @ScomDoc("De identifier van de provider, waarvoor deze ontvangers dienen geïnformeerd te worden.")
    private String providerId = "";

    @ScomDoc("Lijst van ontvangers (e-mailadressen) die geïnformeerd worden als het bericht voldoet aan alle eigenschappen "
        + "van desbetreffende configuratie.")
    private List<String> recipients = new ArrayList<>();

    public String getMessageType() {
        return messageType;
    }

    public String getNationality() {
        return nationality;
    }

    public String getProviderId() {
        return providerId;
    }

    /**
     * The stored list is returned without a copy, so changes by the caller alter this entry.
     */
    public List<String> getRecipients() {
        return recipients;
    }

    public void setMessageType(EMessageType messageType) {
        // A null message type throws here, because name() is called on it.
        this.messageType = messageType.name();
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    /**
     * Controleert de gegeven waardes met de {@link #messageType}, {@link #nationality} en {@link #providerId}. Een
     * {@link #WILDCARD} matcht altijd; verder wordt hoofdletterongevoelig vergeleken.
     *
     * @param aMsgType het berichttype.
     * @param aNationality de nationaliteit.
     * @param aProviderId de identifier van de provider.
     * @return {@code true} als de opgegeven parameters matchen.
     */
    public boolean matches(String aMsgType, String aNationality, String aProviderId) {
        // All three fields must match. The first mismatch ends the check.
        if (!matches(messageType, aMsgType)) {
            return false;
        }
        if (!matches(nationality, aNationality)) {
            return false;
        }
        return matches(providerId, aProviderId);
    }

    /**
     * @param configValue de geconfigureerde waarde.
     * @param inputValue de te controleren waarde.
     * @return {@code true} als aan de gegeven waardes matchen.
     */
    private static boolean matches(String configValue, String inputValue) {
        // Only the configured side can be a wildcard. A "*" passed as input matches only a
        // configured "*".
        if (WILDCARD.equals(configValue)) {
            return true;
        }
        // A null input gives false. A null configured value throws a NullPointerException.
        return configValue.equalsIgnoreCase(inputValue);
    }

}
