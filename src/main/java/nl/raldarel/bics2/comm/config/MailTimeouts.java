package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

import org.joda.time.Duration;

/**
 * Time-outs voor het controleren/verzenden van e-mail.
 * 
 * 
 */
public final class MailTimeouts implements IConfig {

    /**
     * Both timeouts default to 30 seconds, and the no-argument constructor keeps these values.
     */
    @ScomDoc("De tijdsduur in seconden dat er een time-out optreed als de verbinding niet succesvol gemaakt kan worden.")
    private Duration connectionTimeout = Duration.standardSeconds(30);

    @ScomDoc("De tijdsduur in seconden dat er een time-out optreed als een mail niet succesvol verzonden/ontvangen kan worden.")
    private Duration readTimeout = Duration.standardSeconds(30);

    /**
     * De gewenste connectie en read time-out.
     * 
     * @param connectionTimeoutMs de connection time-out in milliseconden.
     * @param readTimeoutMs de read time-out in milliseconden.
     */
    public MailTimeouts(int connectionTimeoutMs, int readTimeoutMs) {
        // Milliseconds arrive as int, so the largest value is about 24.8 days. For example, 30000
        // gives the 30-second default.
        this(Duration.millis(connectionTimeoutMs), Duration.millis(readTimeoutMs));
    }

    /**
     * De gewenste connectie en read time-out.
     *
     * @param connectionTimeout de duur van de time-out bij het verbinden bij de e-mailserver.
     * @param readTimeout de duur van de time-out bij het read/send van de e-mail.
     */
    public MailTimeouts(Duration connectionTimeout, Duration readTimeout) {
        // Durations are stored as given, null included, with no range check.
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Default, lege, constructor.
     */
    public MailTimeouts() {
        // No-Op
    }

    /**
     * @return De connection time-out.
     */
    public Duration getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * @return De read time-out.
     */
    public Duration getReadTimeout() {
        return readTimeout;
    }

    /**
     * These setters take a whole Duration and store it without any conversion.
     */
    public void setConnectionTimeoutMs(Duration aConnectionTimeout) {
        this.connectionTimeout = aConnectionTimeout;
    }

    public void setReadTimeoutMs(Duration aReadTimeout) {
        this.readTimeout = aReadTimeout;
    }

}
