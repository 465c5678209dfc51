/*
 * Holds the HTTP time-outs for downloads and other requests as Joda Durations, defaulting to 30
 * seconds to connect and 60 seconds without received data. The class is marked as global
 * configuration group cl_download and exposes plain getters and setters for both values.
 */
package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

import org.joda.time.Duration;

/**
 * Time-outs voor downloads en andere HTTP verzoeken.
 * 
 */
@GroupConfig("cl_download")
public final class DownloadConfig implements IGlobalConfig {

    /**
     * The 30-second default holds until a setter or the configuration replaces it.
     */
    @ScomDoc("De tijdsduur in seconden dat er een time-out optreedt als de verbinding niet succesvol gemaakt kan worden.")
    private Duration connectionTimeout = Duration.standardSeconds(30);

    /**
     * This limit counts time without received data, not the total length of a download.
     */
    @ScomDoc("De tijdsduur in seconden dat er een time-out optreedt als er geen gegevens ontvangen worden.")
    private Duration readTimeout = Duration.standardSeconds(60);

    public Duration getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Duration connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Duration getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Duration readTimeout) {
        this.readTimeout = readTimeout;
    }
}
