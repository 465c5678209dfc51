/*
 * Global setting for how long to wait after a failed send of a message before the next attempt,
 * defaulting to five minutes.
 */
package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

import org.joda.time.Duration;

/**
 * Configuratie voor de frequentie van pogingen opnieuw een bericht (e-mail) te versturen.
 * 
 */
@GroupConfig("cl_message_retry")
public final class MessageRetryConfig implements IGlobalConfig {

    /**
     * A Joda-Time Duration, kept apart from the local retryInterval in the mail sender settings,
     * which has the same default.
     */
    @ScomDoc("De tijdsduur in seconden voor er een nieuwe poging plaatsvindt, van het versturen van een bericht, na het optreden van een fout")
    private Duration retryInterval = Duration.standardMinutes(5);

    public Duration getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Duration retryInterval) {
        this.retryInterval = retryInterval;
    }
}
