/*
 * Groups the global settings for creating and renewing authentication key pairs under
 * "auth_key_config". These cover the algorithm and size for generation, how long a registered pair
 * stays valid, how close to expiry a replacement is made, and the run and retry intervals of the
 * task that creates keys. Each field starts with a default and has a plain getter and setter that
 * store values without checks.
 */
package nl.raldarel.bics2.comm.config;

import java.time.Duration;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * Globale configuratie voor het verlopen en/of vernieuwen van sleutelpaar(en) voor authenticatie.
 *
 */
@GroupConfig("auth_key_config")
public final class GlobalAuthKeyConfig implements IGlobalConfig {

    /**
     * Read together with keyValidityDuration: with the defaults of 180 and 30 days, the refresh
     * margin begins 150 days after registration.
     */
    @ScomDoc("De tijdsduur voor einde van de sleutelpaar geldigheid waarbij een nieuw sleutelpaar wordt gegenereerd.")
    private Duration keyRefreshMargin = Duration.ofDays(30);

    @ScomDoc("De geldigheisduur voor een sleutelpaar wanneer deze bij Hermes geregistreerd wordt.")
    private Duration keyValidityDuration = Duration.ofDays(180);

    /**
     * The algorithm name and keySize are set separately, so a size only makes sense for the
     * algorithm it is paired with.
     */
    @ScomDoc("Het sleutelpaar algoritme.")
    private String keyAlgorithm = "RSA";

    @ScomDoc("De sleutelpaar grootte.")
    private int keySize = 2048;

    /**
     * Both task intervals are java.time durations that default to one minute, and the retry
     * interval applies after a failed run.
     */
    @ScomDoc("Het uitvoeringsinterval van de taak die de keys maakt.")
    private Duration keyTaskExecuteInterval = Duration.ofMinutes(1);

    @ScomDoc("Het herhalingsinterval van de taak die de keys maakt (in het geval van fouten).")
    private Duration keyTaskRetryInterval = Duration.ofMinutes(1);

    public Duration getKeyRefreshMargin() {
        return keyRefreshMargin;
    }

    public void setKeyRefreshMargin(Duration aKeyRefreshMargin) {
        keyRefreshMargin = aKeyRefreshMargin;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String aKeyAlgorithm) {
        keyAlgorithm = aKeyAlgorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int aKeySize) {
        keySize = aKeySize;
    }

    public Duration getKeyValidityDuration() {
        return keyValidityDuration;
    }

    public void setKeyValidityDuration(Duration aKeyValidityDuration) {
        keyValidityDuration = aKeyValidityDuration;
    }

    public Duration getKeyTaskExecuteInterval() {
        return keyTaskExecuteInterval;
    }

    public void setKeyTaskExecuteInterval(Duration aKeyTaskExecuteInterval) {
        keyTaskExecuteInterval = aKeyTaskExecuteInterval;
    }

    public Duration getKeyTaskRetryInterval() {
        return keyTaskRetryInterval;
    }

    public void setKeyTaskRetryInterval(Duration aKeyTaskRetryInterval) {
        keyTaskRetryInterval = aKeyTaskRetryInterval;
    }

}
