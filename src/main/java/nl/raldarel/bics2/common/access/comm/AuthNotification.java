package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;

/**
 * The state of the key registration of the organisation, to be shown to the user.
 */
public final class AuthNotification {

    private final LocalAuthKeyConfig keyConfig;
    private final String registerUrl;

    /**
     * @param keyConfig the key configuration of the organisation
     * @param registerUrl the address of the registration service
     */
    public AuthNotification(LocalAuthKeyConfig keyConfig, String registerUrl) {
        // Neither argument is checked, so either getter may return null if null was passed.
        this.keyConfig = keyConfig;
        this.registerUrl = registerUrl;
    }

    public LocalAuthKeyConfig getKeyConfig() {
        return keyConfig;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }
}
