package nl.raldarel.bics2.comm.soap;

import javax.inject.Inject;

import nl.raldarel.bics2.comm.config.GlobalAuthKeyConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;

import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task that renews an organisation's key registration at the ERI when a new key pair is available.
 */
public final class KeyRenewalTask extends TaskBase {

    /** The {@link Logger}. */
    private static final Logger LOG = LoggerFactory.getLogger(KeyRenewalTask.class);

    /** Data service to access configuration. */
    @Inject
    private IConfigDataService configDataService;

    /** Service to access local key config. */
    @Inject
    private ILocalAuthKeyConfigFacade localAuthKeyConfigFacade;

    /** The client that renews the registration in the ERI. */
    @Inject
    private RegistrationServiceClient client;

    @Override
    public boolean execute() {
        LocalAuthKeyConfig keyConfig = localAuthKeyConfigFacade.getForOrganisation();
        // Renewal needs both pairs: a current one already registered and a new one to register;
        // first registration is not done here.
        if (keyConfig == null || keyConfig.getCurrentKeyPair() == null || keyConfig.getNewKeyPair() == null) {
            return false;
        }
 
        LOG.info("Renewing key for organisation.");
        // An exception from the client propagates, so the second log line only appears after a
        // successful renewal.
        client.renewRegistration();
        LOG.info("Renewed key for organisation.");

        return false;
    }

    @Override
    public TaskConfig getTaskConfig() {
        GlobalAuthKeyConfig globalKeyConfig = configDataService.getGlobalConfig(GlobalAuthKeyConfig.class);

        // Intervals come from the same global config as AuthKeyGeneratorTask, converted to Joda
        // durations in milliseconds.
        return new TaskConfig(
                Duration.millis(globalKeyConfig.getKeyTaskExecuteInterval().toMillis()),
                Duration.millis(globalKeyConfig.getKeyTaskRetryInterval().toMillis()), true);

    }

}
