/*
 * One rule for moving to key-based authentication. Meld-ids that match the regular expression get
 * a deadline for manual key registration and an interval between reminders. Instances are elements
 * of the migration list in GlobalMessageConfig.
 */
package nl.raldarel.bics2.common.access.comm;

import java.time.Duration;
import java.time.ZonedDateTime;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * De overgang naar authenticatie met sleutels (HERMES-AUTH) voor de meld-id's die passen bij een patroon.
 */
public final class HermesAuthMigrationConfig implements IConfig {

    /**
     * The pattern is kept as a plain string; compiling it and matching against it is left to the
     * code that reads this rule.
     */
    @ScomDoc("Reguliere expressie voor de meld-id's (EDI-mailboxnummers) waarvoor deze overgang geldt.")
    private String meldIdRegexp = "";

    /**
     * There is no default, so the deadline stays null unless it is configured.
     */
    @ScomDoc("Het moment waarvoor de sleutel handmatig geregistreerd moet zijn.")
    private ZonedDateTime migrationRequiredByDate;

    @ScomDoc("Het interval waarmee de gebruiker opnieuw aan de registratie herinnerd wordt.")
    private Duration authenticationReminderInterval = Duration.ofDays(1);

    public String getMeldIdRegexp() {
        return meldIdRegexp;
    }

    public ZonedDateTime getMigrationRequiredByDate() {
        return migrationRequiredByDate;
    }

    public Duration getAuthenticationReminderInterval() {
        return authenticationReminderInterval;
    }
}
