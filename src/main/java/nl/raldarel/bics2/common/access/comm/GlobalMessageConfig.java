/*
 * Global settings for the EMBIS web service and for key registration, read as the configuration
 * group "cl_message_config". Each field has a default value and a ScomDoc description. Only
 * getters are exposed, so the values come from whatever fills the configuration, not from this
 * class.
 */
package nl.raldarel.bics2.common.access.comm;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * De globale configuratie van de EMBIS webservice en de registratie van sleutels (HERMES-AUTH).
 */
@GroupConfig("cl_message_config")
public final class GlobalMessageConfig implements IGlobalConfig {

    @ScomDoc("De basis-URL van de EMBIS webservice (zonder /PublishMessage of /RequestMessages).")
    private String defaultSoapUrl = "http://localhost:8091/embis";

    /**
     * HomeAccountConfig holds its own username and password. This pair is a separate set that
     * belongs to the global group.
     */
    @ScomDoc("De gebruikersnaam voor HTTP-authenticatie bij de webservice (bij wachtwoord-authenticatie).")
    private String soapUsername = "";

    @ScomDoc("Het wachtwoord voor HTTP-authenticatie bij de webservice (bij wachtwoord-authenticatie).")
    private String soapPassword = "";

    @ScomDoc("De URL van de registratieservice voor sleutels.")
    private String registerUrl = "http://localhost:8091/hermes/register";

    @ScomDoc("De applicatienaam in het registratieverzoek.")
    private String registerApplicationName = "BICS2";

    /**
     * The list starts empty, so no migration rule applies until entries are configured.
     * getMigrationConfig returns this same list, not a copy.
     */
    @ScomDoc("De overgangen naar authenticatie met sleutels, per patroon van meld-id's.")
    private List<HermesAuthMigrationConfig> migrationConfig = new ArrayList<>();

    public String getDefaultSoapUrl() {
        return defaultSoapUrl;
    }

    public String getSoapUsername() {
        return soapUsername;
    }

    public String getSoapPassword() {
        return soapPassword;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getRegisterApplicationName() {
        return registerApplicationName;
    }

    public List<HermesAuthMigrationConfig> getMigrationConfig() {
        return migrationConfig;
    }
}
