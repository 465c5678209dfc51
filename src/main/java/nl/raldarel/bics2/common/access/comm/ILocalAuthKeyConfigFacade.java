package nl.raldarel.bics2.common.access.comm;

import java.time.ZonedDateTime;
import java.util.List;

import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.bics2.common.web.authorization.ResponseMessage;

/**
 * Access to the HERMES-AUTH key configuration of the organisation.
 */
public interface ILocalAuthKeyConfigFacade {

    /**
     * @param localKeyConfig the configuration to store, with its key pairs
     */
    void saveLocalAuthKeyConfig(LocalAuthKeyConfig localKeyConfig);

    /**
     * @param expiryDate the moment before which the current key pair must stay valid
     * @return the configurations that need a new key pair
     */
    List<LocalAuthKeyConfig> getLocalAuthKeyConfigsRequiringNewKeys(ZonedDateTime expiryDate);

    /**
     * @return the configuration of the organisation, or {@code null} when there is none
     */
    LocalAuthKeyConfig getForOrganisation();

    /**
     * Makes the new key pair the current one.
     *
     * @param validUntil the end of the validity of the registered key
     */
    void confirmRegistrationForOrganisation(ZonedDateTime validUntil);

    /**
     * Records that the registration of the new key pair was refused.
     *
     * @param response the answer with the error messages
     */
    void denyRegistrationForOrganisation(ResponseMessage response);
}
