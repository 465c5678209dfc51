package nl.raldarel.bics2.comm.soap;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.Optional;

import javax.inject.Inject;

import nl.raldarel.bics2.comm.config.GlobalAuthKeyConfig;
import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HermesAuthMigrationConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.raldarel.bics2.common.entity.hermesauth.KeyPairEntry;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.technolution.core.scheduler.AbortException;

import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task that creates new keys for Hermes Auth if needed.
 */
public final class AuthKeyGeneratorTask extends TaskBase {
    /** The {@link Logger}. */
    private static final Logger LOG = LoggerFactory.getLogger(AuthKeyGeneratorTask.class);

    /** Data service to access configuration. */
    @Inject
    private IConfigDataService configDataService;

    /** Service to access local key config. */
    @Inject
    private ILocalAuthKeyConfigFacade localAuthKeyConfigFacade;
    
    /** Clock for getting date/time. */
    @Inject
    private Clock clock;

    @Override
    public boolean execute() {
        // With a matching migration config but no local config yet, an empty one is saved first so
        // the organisation has a config that can receive keys.
        if (getMigrationConfig().isPresent() && localAuthKeyConfigFacade.getForOrganisation() == null) {
            localAuthKeyConfigFacade.saveLocalAuthKeyConfig(new LocalAuthKeyConfig());
        }
        GlobalAuthKeyConfig globalKeyConfig = configDataService.getGlobalConfig(GlobalAuthKeyConfig.class);
        // New keys are asked for ahead of time; with a refresh margin of 30 days, configs needing
        // keys before now plus 30 days are returned.
        ZonedDateTime expiryDate = ZonedDateTime.now(clock).plus(globalKeyConfig.getKeyRefreshMargin());
        localAuthKeyConfigFacade.getLocalAuthKeyConfigsRequiringNewKeys(expiryDate).forEach(this::execute);
        return false;
    }

    /**
     * Adds new keys to a specific {@link LocalAuthKeyConfig}, if a migration config applies to the home account. 
     * 
     * @param localAuthKeyConfig
     *            the {@link LocalAuthKeyConfig} to add keys to
     */
    private void execute(LocalAuthKeyConfig localAuthKeyConfig) {
        // The migration config is evaluated again per config; without a match the config is left
        // unchanged.
        if (getMigrationConfig().isPresent()) {
            KeyPairEntry keyPair = createKeyPair(configDataService.getGlobalConfig(GlobalAuthKeyConfig.class));
            storeNewKeyPair(keyPair, localAuthKeyConfig);
        }
    }

    /** 
     * Stores the new key pair in the supplied local config, and sets the manual registration date if there is no current key pair yet.
     * 
     * @param keyPair
     *            the new key pair
     * @param localKeyConfig
     *            the local Auth key config on which the new key pair needs to be stored
     */
    private void storeNewKeyPair(KeyPairEntry keyPair, LocalAuthKeyConfig localKeyConfig) {
        // The new pair is stored next to the current pair, which stays in use; KeyRenewalTask acts
        // once both exist.
        localKeyConfig.setNewKeyPair(keyPair);
        if (localKeyConfig.getCurrentKeyPair() == null) {
            // With no current pair yet, the migration deadline becomes the manual registration
            // deadline.
            localKeyConfig.setManualRegistrationBefore(getMigrationConfig().get().getMigrationRequiredByDate());
        }
        localAuthKeyConfigFacade.saveLocalAuthKeyConfig(localKeyConfig);
    }
    
    /**
     * Gets the migration config that needs to be used.
     * 
     * @return the migration config that needs to be used
     */
    private Optional<HermesAuthMigrationConfig> getMigrationConfig() {
        GlobalMessageConfig messageConfig = configDataService.getGlobalConfig(GlobalMessageConfig.class);
        HomeAccountConfig homeAccount = configDataService.getLocalConfig(HomeAccountConfig.class);
        // The first config whose regexp matches the whole mailbox number wins, so list order
        // matters.
        return messageConfig.getMigrationConfig().stream().filter(config -> homeAccount.getSenderConfig().getEdiMailboxNumber().matches(config.getMeldIdRegexp())).findFirst();
    }
    
    @Override
    public TaskConfig getTaskConfig() {
        GlobalAuthKeyConfig globalKeyConfig = configDataService.getGlobalConfig(GlobalAuthKeyConfig.class);
        // The java.time intervals are converted to Joda durations through milliseconds.
        return new TaskConfig(
                Duration.millis(globalKeyConfig.getKeyTaskExecuteInterval().toMillis()),
                Duration.millis(globalKeyConfig.getKeyTaskRetryInterval().toMillis()), true);
    }
    
    /**
     * Helper method that creates a new key pair instance based on the supplied global key config.
     * 
     * @param globalKeyConfig
     *            the global Auth key config to be used for generating a new key pair
     * @return the new key pair
     */
    public static KeyPairEntry createKeyPair(GlobalAuthKeyConfig globalKeyConfig) {
        try {
            // An unknown algorithm name becomes an AbortException, which ends this run of the
            // task.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(globalKeyConfig.getKeyAlgorithm());
            // The key size must suit the algorithm; an invalid size throws a runtime exception
            // that is not caught here.
            kpg.initialize(globalKeyConfig.getKeySize());
            KeyPair keyPair = kpg.generateKeyPair();
            KeyPairEntry keyPairConfig = new KeyPairEntry();
            keyPairConfig.setKeyAlgorithm(globalKeyConfig.getKeyAlgorithm());
            keyPairConfig.setKeyLength(globalKeyConfig.getKeySize());
            // Keys are stored in their standard encoded form, PKCS#8 for the private key and X.509
            // for the public key.
            keyPairConfig.setPrivateKey(keyPair.getPrivate().getEncoded());
            keyPairConfig.setPublicKey(keyPair.getPublic().getEncoded());
            return keyPairConfig;
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("Aborting task due to exception", e);
            throw new AbortException(e.getMessage());
        }
    }

}
