/*
 * Global settings for receiving messages: the mail time-outs and two polling intervals. The
 * default interval is one day, and a quicker one of one minute is for when a reply is expected.
 * The defaults are public constants so callers can refer to them directly. Only the time-outs have
 * a setter in this class.
 */
package nl.raldarel.bics2.comm.config;

import java.time.Duration;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * De e-mail ontvang configuratie.
 * 
 * 
 */
@GroupConfig("cl_message_retrieve")
public final class MessageRetrieveConfig implements IGlobalConfig {
    
    /** De standaard tijdsinterval voor het controleren op inkomende berichten. */
    public static final Duration DEFAULT_CHECK_INTERVAL = Duration.ofDays(1);
    
    /** De snelle controle tijdsinterval voor het controleren op inkomende berichten. */
    public static final Duration QUICK_CHECK_INTERVAL = Duration.ofMinutes(1);

    /**
     * Uses the same MailTimeouts type as sending, whose no-argument constructor gives 30 seconds
     * for both connection and read.
     */
    @ScomDoc("De time-outs die gebruikt worden tijdens het ontvangen van berichten.")
    private MailTimeouts timeouts = new MailTimeouts();

    @ScomDoc("Het tijdsinterval in seconden voor het controleren van de inkomende berichten.")
    private Duration checkInterval = DEFAULT_CHECK_INTERVAL;
    
    @ScomDoc("Het snelle tijdsinterval in seconden voor het controleren van de inkomende berichten wanneer we "
        + "weten dat er antwoord verwacht wordt.")
    private Duration quickCheckInterval = QUICK_CHECK_INTERVAL;

    public MailTimeouts getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(MailTimeouts timeouts) {
        this.timeouts = timeouts;
    }

    public Duration getCheckInterval() {
        return checkInterval;
    }

    public Duration getQuickCheckInterval() {
        return quickCheckInterval;
    }
}
