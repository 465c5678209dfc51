package nl.raldarel.bics2.comm.config;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;
import nl.raldarel.bics2.common.entity.message.EMessageType;

/**
 * Extra ontvangers, die standaard meegestuurd worden met berichten, mits de berichttype/nationaliteit/provider
 * matchen met de opgegeven waardes.
 *
 */
@GroupConfig("cl_additional_recipients")
public final class GlobalRecipientsConfig implements IGlobalConfig {

    @ScomDoc("Lijst van extra ontvangers, die standaard worden toegevoegd afhankelijk van: het berichttype, "
        + "de nationaliteit van het naamgevend schip en de provider.")
    private List<GlobalRecipientsEntry> entries = new ArrayList<>();

    /**
     * Zoek ontvangers op mits gegeven berichttype, nationaliteit en provider.
     *
     * @param messageType het berichttype.
     * @param nationality de nationaliteit van het naamgevend schip.
     * @param providerId de identifier van de provider.
     * @return de ontvangers van alle passende entries.
     */
    public Collection<String> findRecipients(EMessageType messageType, String nationality, String providerId) {
        // A linked set keeps the order in which addresses are first seen and drops addresses that
        // several matching entries share. For example, entries [a, b] and [b, c] yield a, b, c.
        Set<String> addresses = Sets.newLinkedHashSet();
        for (GlobalRecipientsEntry entry : entries) {
            // The message type must not be null, because its name is taken. Nationality and
            // provider are compared ignoring case, unless the entry holds the wildcard.
            if (entry.matches(messageType.name(), nationality, providerId)) {
                addresses.addAll(entry.getRecipients());
            }
        }
        // The set is returned directly and is empty when no entry matches.
        return addresses;
    }

    /**
     * Voegt de lijst van ontvangers toe aan de configuratie. Als de lijst wel bestaat wordt hij vervangen.
     * 
     * @param messageType het gewenste berichttype uit de ontvangerlijst.
     * @param nationality de gewenste (nationaliteit|wildcard)* uit de ontvangerlijst.
     * @param providerId de gewenste ontvangerprovider uit de ontvangerlijst
     * @param recipients de nieuwe lijst met ontvangers.
     */
    public void setRecipients(EMessageType messageType, String nationality, String providerId, List<String> recipients) {
        // An existing entry is found only by equal field values: the message type
        // case-sensitively, nationality and provider ignoring case. Here a wildcard only equals a
        // wildcard, unlike in matching.
        for (GlobalRecipientsEntry entry : entries) {
            if (entry.getMessageType().equals(messageType.name()) && entry.getNationality().equalsIgnoreCase(nationality)
                    && entry.getProviderId().equalsIgnoreCase(providerId)) {
                // Only the list reference is replaced, so the caller's list becomes the entry's
                // list.
                entry.setRecipients(recipients);
                return;
            }
        }

        // With no equal entry, a new one is appended at the end of the list.
        GlobalRecipientsEntry entry = new GlobalRecipientsEntry();
        entry.setMessageType(messageType);
        entry.setNationality(nationality);
        entry.setProviderId(providerId);
        entry.setRecipients(recipients);
        entries.add(entry);
    }
}
