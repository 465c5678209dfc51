/*
 * Extra local recipients that get a copy of messages, read as the group "cl_local_recipients".
 * Each entry names a message type, an e-mail address and route conditions. findRecipients selects
 * the entries for one message type; checking the conditions against a route is left to callers.
 */
package nl.raldarel.bics2.common.access.comm;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;
import nl.raldarel.bics2.common.entity.message.EMessageType;

/**
 * Lokale extra ontvangers, die een kopie krijgen van berichten van een berichttype en optioneel een route.
 */
@GroupConfig("cl_local_recipients")
public final class LocalRecipientsConfig implements ILocalConfig {

    /** Een lokale extra ontvanger. */
    public static final class LocalRecipient implements IConfig {

        /**
         * This field has no default and no getter, so only findRecipients reads it. A null type
         * matches only a null argument.
         */
        @ScomDoc("Het berichttype waarvoor deze ontvanger een kopie krijgt.")
        private EMessageType messageType;

        @ScomDoc("Het e-mailadres van de ontvanger.")
        private String emailAddress = "";

        @ScomDoc("De voorwaarden op de route waaraan allemaal voldaan moet zijn.")
        private List<LocalRecipientCondition> conditions = new ArrayList<>();

        public String getEmailAddress() {
            return emailAddress;
        }

        public List<LocalRecipientCondition> getConditions() {
            return conditions;
        }
    }

    @ScomDoc("Lijst van lokale extra ontvangers.")
    private List<LocalRecipient> recipients = new ArrayList<>();

    /**
     * @param messageType het berichttype
     * @return de ontvangers voor dit berichttype
     */
    public List<LocalRecipient> findRecipients(EMessageType messageType) {
        // Comparing with == is enough here because enum constants are singletons. The result is a
        // new list in configuration order; it may be empty, and it keeps duplicate entries.
        return recipients.stream().filter(r -> r.messageType == messageType).collect(Collectors.toList());
    }
}
