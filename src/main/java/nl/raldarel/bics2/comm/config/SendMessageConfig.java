package nl.raldarel.bics2.comm.config;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.LocalRecipientCondition;
import nl.raldarel.bics2.common.access.comm.LocalRecipientsConfig;
import nl.raldarel.bics2.common.access.comm.SenderConfig;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.entity.message.EMessageType;

/**
 * Beschrijft de configuratie voor het verzenden van berichten.
 *
 */
public final class SendMessageConfig {

    private final HomeAccountConfig homeAccount;

    private final GlobalRecipientsConfig recipientsGlobal;

    private final LocalRecipientsConfig recipientsLocal;

    /**
     * De standaard constructor voor de {@link SendMessageConfig}.
     *
     * @param homeAccount de {@link HomeAccountConfig} van het bericht.
     * @param recipientsGlobal De globale ontvangers.
     * @param recipientsLocal De lokale aanvullende geadresseerden.
     */
    public SendMessageConfig(HomeAccountConfig homeAccount, GlobalRecipientsConfig recipientsGlobal,
            LocalRecipientsConfig recipientsLocal) {
        this.homeAccount = homeAccount;
        this.recipientsGlobal = recipientsGlobal;
        this.recipientsLocal = recipientsLocal;
    }

    /**
     * Laadt de {@link SendMessageConfig} vanuit de opgegeven {@link IConfigQueryService}.
     * 
     * @param configDataService de {@link IConfigQueryService} om de configuratie uit te laden.
     * @return de {@link SendMessageConfig} na het uitlezen uit de configuratiedatabron.
     */
    public static SendMessageConfig load(IConfigQueryService configDataService) {
        // The home account and local recipients come from the local configuration, while the
        // recipient list comes from the global one.
        HomeAccountConfig homeAccount = configDataService.getLocalConfig(HomeAccountConfig.class);
        GlobalRecipientsConfig recipientsGlobal = configDataService.getGlobalConfig(GlobalRecipientsConfig.class);
        LocalRecipientsConfig recipientsLocal = configDataService.getLocalConfig(LocalRecipientsConfig.class);
        return new SendMessageConfig(homeAccount, recipientsGlobal, recipientsLocal);
    }

    /**
     * Geeft de lijst met additionele geadresseerden, wat de initiële lijst ontvangers wordt bij het samenstellen van een bericht.
     * Hiertoe worden verschillende configuraties geraadpleegd: {@link GlobalRecipientsConfig} en {@link LocalRecipientsConfig}.
     *
     * @param messageType het {@link EMessageType} van het te verzenden bericht.
     * @param nationality de nationaliteit van het naamgevend schip.
     * @param providerId de identificatie van de provider van het naamgevend schip.
     * @param isrsCodes optionele te controleren locaties.
     *
     * @return
     *         de resulterende configuratie aanvullende ontvangers die een geadresseerden vanuit de verschillende
     *         configuraties (lokaal en globaal) behoeven te ontvangen.
     */
    public Set<String> getAdditionalRecipients(EMessageType messageType, String nationality, String providerId, List<String> isrsCodes) {
        // The immutable set keeps insertion order and drops duplicates. Global recipients
        // therefore come first, and a local address that is already present is not added twice.
        ImmutableSet.Builder<String> result = new ImmutableSet.Builder<>();
        result.addAll(recipientsGlobal.findRecipients(messageType, nationality, providerId));
        // Only local recipients are filtered on route conditions. Global ones depend on message
        // type, nationality and provider alone.
        result.addAll(recipientsLocal.findRecipients(messageType)
                .stream()
                .filter(r -> recipientConditionsAreMet(r.getConditions(), isrsCodes))
                .map(r -> r.getEmailAddress())
                .collect(Collectors.toList()));
        return result.build();
    }

    /**
     * @return {@code true} als het eigen account een geldig e-mailadres heeft.
     */
    public boolean hasValidEmailAddress() {
        return homeAccount.hasValidEmailAddress();
    }

    /**
     * @return De configured {@link SenderConfig}.
     */
    public SenderConfig getSenderConfig() {
        return homeAccount.getSenderConfig();
    }

    /**
     * @return De huidige {@link HomeAccountConfig}.
     */
    public HomeAccountConfig getHomeAccount() {
        return homeAccount;
    }

    private boolean recipientConditionsAreMet(List<LocalRecipientCondition> conditions, List<String> isrsCodes) {
        // With no route given, every local recipient passes, whatever its conditions are.
        if (isrsCodes == null || isrsCodes.isEmpty()) {
            return true;
        }

        // Every condition must hold, so an empty condition list passes. Location types without a
        // case here are ignored.
        for (LocalRecipientCondition condition : conditions) {
            switch (condition.getLocationType()) {
            case DEPARTURE:
                // Departure is the first code and destination the last. With a single code, both
                // refer to the same point.
                if (!determineWaypointContainsIsrsPart(isrsCodes.get(0), condition.getIsrsPart())) {
                    return false;
                }
                break;
            case DESTINATION:
                if (!determineWaypointContainsIsrsPart(isrsCodes.get(isrsCodes.size() - 1), condition.getIsrsPart())) {
                    return false;
                }
                break;
            case VIA_POINT:
                // A via point counts only codes strictly between the first and last. With fewer
                // than three codes it never holds.
                if (!determineWaypointForViaPointConditionExists(isrsCodes, condition)) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

    private boolean determineWaypointForViaPointConditionExists(List<String> isrsCodes, LocalRecipientCondition condition) {
        boolean waypointFound = false;

        // Alleen tussenliggende punten; vertrek en bestemming tellen niet mee.
        for (int i = 1; i < isrsCodes.size() - 1; i++) {
            if (determineWaypointContainsIsrsPart(isrsCodes.get(i), condition.getIsrsPart())) {
                waypointFound = true;
                break;
            }
        }
        return waypointFound;
    }

    private boolean determineWaypointContainsIsrsPart(String isrsCode, String isrsPart) {
        // This is a prefix match: part "AB" matches code "AB123". A null code never matches, and a
        // null part throws.
        return isrsCode != null && isrsCode.startsWith(isrsPart);
    }
}
