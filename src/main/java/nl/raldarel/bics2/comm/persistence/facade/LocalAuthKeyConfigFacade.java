/*
 * Maintains the organisation's local authentication key configuration, treated as one record: the
 * first row getAll returns. It stores that record together with its key pairs and moves the
 * pending new pair into place when registration is confirmed. When registration is denied, it
 * records the error texts and a deadline for manual registration. It also decides whether the
 * reminder notification is still dismissed. The reminder interval and the manual deadline come
 * from the first migration config whose pattern matches the home account's EDI mailbox number,
 * with fallbacks when none matches.
 */
package nl.raldarel.bics2.comm.persistence.facade;

import static com.google.common.base.Preconditions.checkNotNull;

import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import nl.raldarel.bics2.comm.config.GlobalAuthKeyConfig;
import nl.raldarel.bics2.comm.persistence.dao.KeyPairDao;
import nl.raldarel.bics2.comm.persistence.dao.LocalAuthKeyConfigDao;
import nl.raldarel.bics2.common.access.comm.AuthNotification;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HermesAuthMigrationConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.entity.hermesauth.KeyPairEntry;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.bics2.common.web.authorization.ResponseMessage;
import nl.technolution.core.Log;
import nl.technolution.hibernate.IDataTx;

import org.slf4j.Logger;

/**
 * Manages the local HERMES-AUTH key configuration of the organisation.
 * 
 */
public final class LocalAuthKeyConfigFacade implements ILocalAuthKeyConfigFacade {
    private static final Logger LOG = Log.getLogger();
    
    private final LocalAuthKeyConfigDao configDao;
    private final KeyPairDao keyPairDao;
    private final IConfigQueryService configQueryService;
    private final Clock clock;

    public LocalAuthKeyConfigFacade(final IDataTx tx, IConfigQueryService configQueryService, final Clock clock) {
        this.configDao = new LocalAuthKeyConfigDao(checkNotNull(tx));
        this.keyPairDao = new KeyPairDao(tx);
        this.clock = checkNotNull(clock);
        this.configQueryService = checkNotNull(configQueryService);
    }

    public List<LocalAuthKeyConfig> getAll() {
        return configDao.getAll();
    }

    @Override
    public void saveLocalAuthKeyConfig(final LocalAuthKeyConfig localKeyConfig) {
        // Key pairs are saved before the configuration that refers to them.
        if (localKeyConfig.getCurrentKeyPair() != null) {
            keyPairDao.saveOrUpdate(localKeyConfig.getCurrentKeyPair());
        }
        if (localKeyConfig.getNewKeyPair() != null) {
            keyPairDao.saveOrUpdate(localKeyConfig.getNewKeyPair());
        }
        configDao.saveOrUpdate(localKeyConfig);
    }

    @Override
    public List<LocalAuthKeyConfig> getLocalAuthKeyConfigsRequiringNewKeys(final ZonedDateTime expiryDate) {
        return configDao.getLocalAuthKeyConfigsRequiringNewKeys(expiryDate);
    }

    @Override
    public LocalAuthKeyConfig getForOrganisation() {
        // Returns null when no configuration exists; if several exist, the first one getAll
        // returns is used.
        return getAll().stream().findFirst().orElse(null);
    }

    public AuthNotification getAuthNotificationForOrganisation() {
        final LocalAuthKeyConfig keyConfig = getForOrganisation();
        final GlobalMessageConfig globalMessageConfig = configQueryService.getGlobalConfig(GlobalMessageConfig.class);
        final String registerUrl = globalMessageConfig.getRegisterUrl();

        if (keyConfig != null) {   
            return new AuthNotification(keyConfig, registerUrl);
        }
        return null;
    }

    public boolean isAuthNotificationDismissed(final ZonedDateTime authNotificationLastDismissed) {
        final Duration reminderInterval = getAuthReminderInterval();

        // Dismissed means the last dismissal lies within one reminder interval of now. With the
        // one-day default, a dismissal 23 hours ago still counts, one 25 hours ago does not, and
        // null never does. Now comes from the system default clock.
        return (authNotificationLastDismissed != null) && (authNotificationLastDismissed.isAfter(ZonedDateTime.now().minus(reminderInterval)));
    }

    private Duration getAuthReminderInterval() {
        final Optional<HermesAuthMigrationConfig> migrationConfig = getHermesAuthMigrationConfig();
        if (migrationConfig.isPresent()) {
            return migrationConfig.get().getAuthenticationReminderInterval();
        }
        else {
            // One day is used when no migration config matches the mailbox number.
            return Duration.ofDays(1);
        }
    }

    private Optional<HermesAuthMigrationConfig> getHermesAuthMigrationConfig() {
        final HomeAccountConfig homeAccount = configQueryService.getLocalConfig(HomeAccountConfig.class);
        final GlobalMessageConfig messageConfig = configQueryService.getGlobalConfig(GlobalMessageConfig.class);
        // String.matches requires the whole mailbox number to match the pattern, and the first
        // matching config in list order wins.
        return messageConfig.getMigrationConfig().stream()
                .filter(config -> homeAccount.getSenderConfig().getEdiMailboxNumber().matches(config.getMeldIdRegexp())).findFirst();
    }

    public void dismissAuthNotificationForOrganisation() {
        final LocalAuthKeyConfig keyConfig = getForOrganisation();

        // Without a configuration there is nothing to record, so the call returns without doing
        // anything.
        if (keyConfig == null) {
            return;
        }

        keyConfig.setLastDismissed(ZonedDateTime.now());
        saveLocalAuthKeyConfig(keyConfig);
    }

    @Override
    public void confirmRegistrationForOrganisation(final ZonedDateTime validUntil) {
        // checkNotNull throws a NullPointerException when no configuration exists.
        final LocalAuthKeyConfig localKeyConfig = checkNotNull(getForOrganisation());
        final KeyPairEntry oldKey = localKeyConfig.getCurrentKeyPair();
        // The pending new pair becomes current, and both the pending slot and the manual
        // registration deadline are cleared.
        localKeyConfig.setCurrentKeyPair(localKeyConfig.getNewKeyPair());
        localKeyConfig.setNewKeyPair(null);
        localKeyConfig.setManualRegistrationBefore(null);
        localKeyConfig.setCurrentKeyPairValidUntil(validUntil);
        saveLocalAuthKeyConfig(localKeyConfig);
        // The old pair is deleted only after the save, once the stored configuration no longer
        // refers to it. When there was no current pair, nothing is deleted.
        if (oldKey != null) {
            keyPairDao.delete(oldKey);
        }

        LOG.info("Registration of public key for organisation is valid until {}", validUntil);
    }

    @Override
    public void denyRegistrationForOrganisation(final ResponseMessage response) {
        final LocalAuthKeyConfig localKeyConfig = checkNotNull(getForOrganisation());
        Optional<HermesAuthMigrationConfig> migrationConfig = getHermesAuthMigrationConfig();
        // The manual deadline is the matching migration config's required-by date, or else the
        // current pair's expiry. The pending new pair is left untouched.
        localKeyConfig.setManualRegistrationBefore(migrationConfig.isPresent() ? migrationConfig.get().getMigrationRequiredByDate() : localKeyConfig.getCurrentKeyPairValidUntil());
        localKeyConfig.setRenewalErrorMessageDe(response.getErrorDe());
        localKeyConfig.setRenewalErrorMessageEn(response.getErrorEn());
        localKeyConfig.setRenewalErrorMessageFr(response.getErrorFr());
        localKeyConfig.setRenewalErrorMessageNl(response.getErrorNl());
        saveLocalAuthKeyConfig(localKeyConfig);

        LOG.info("Registration of public key for organisation was denied ({}), current key is valid until {} (manual action required)", response.getErrorEn(), localKeyConfig.getCurrentKeyPairValidUntil());
    }

    public ZonedDateTime getKeyValidUntil() {
        final GlobalAuthKeyConfig authKeyConfig = configQueryService.getGlobalConfig(GlobalAuthKeyConfig.class);
        // Expiry for a key made now: the injected clock's time plus the configured validity. For
        // example, a 365-day duration gives a date one year ahead.
        return ZonedDateTime.now(clock).plus(authKeyConfig.getKeyValidityDuration());
    }
}
