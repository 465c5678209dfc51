/*
 * Local settings for outgoing mail: connection and read time-outs, how often to look for mail to
 * send, and how long to wait before retrying mails that failed. getTaskConfig builds a new
 * TaskConfig on every call from the two intervals, passing true as its third argument.
 */
package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

import org.joda.time.Duration;

/**
 * De lokale configuratie voor het verzenden van e-mails.
 * 
 * 
 */
@GroupConfig("cl_mail_send")
public final class MailSenderConfig implements ILocalConfig {

    @ScomDoc("De time-outs die gebruikt worden tijdens het verzenden van e-mails.")
    private MailTimeouts timeouts = new MailTimeouts();

    /**
     * These durations are Joda-Time types, unlike the java.time durations in some other config
     * classes here, so mixing them needs conversion.
     */
    @ScomDoc("Het tijdsinterval in seconden voor het controleren of er nieuwe e-mails verzonden moeten worden.")
    private Duration checkInterval = Duration.standardSeconds(10);

    @ScomDoc("Het tijdsinterval in seconden voor het verzenden van e-mails die tijdens "
        + "eerdere pogingen een fout opleverde.")
    private Duration retryInterval = Duration.standardMinutes(5);

    public MailTimeouts getTimeouts() {
        return timeouts;
    }

    public Duration getCheckInterval() {
        return checkInterval;
    }

    public Duration getRetryInterval() {
        return retryInterval;
    }

    public TaskConfig getTaskConfig() {
        return new TaskConfig(checkInterval, retryInterval, true);
    }

}
