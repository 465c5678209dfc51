/*
 * Routes each log call to one of two communication logs by reading the run mode from the local
 * home account configuration at the time of the call. RUN sends the entry to the normal-run log
 * and any other mode sends it to the demo log, so a mode change affects the next entry without
 * rebuilding anything. Every method uses the same branch and forwards its arguments unchanged.
 */
package nl.raldarel.bics2.comm;

import nl.raldarel.bics2.common.access.comm.ERunMode;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigDataService;

public final class GeneralDefaultCommunicationLog implements ICLCommunicationLog {

    private ICLCommunicationLog demoCommLog;

    private ICLCommunicationLog normalRunCommLog;

    private IConfigDataService configDataService;

    public GeneralDefaultCommunicationLog(ICLCommunicationLog demoCommLog, ICLCommunicationLog normalRunCommLog,
            IConfigDataService configDataService) {
        this.demoCommLog = demoCommLog;
        this.normalRunCommLog = normalRunCommLog;
        this.configDataService = configDataService;
    }

    @Override
    public void logSentMessage(String messageInfo, String message, String messageId) {
        if (isRunMode()) {
            normalRunCommLog.logSentMessage(messageInfo, message, messageId);
        } else {
            demoCommLog.logSentMessage(messageInfo, message, messageId);
        }
    }

    @Override
    public void logSendMessageFailed(String messageInfo, String message, String messageId, String error) {
        if (isRunMode()) {
            normalRunCommLog.logSendMessageFailed(messageInfo, message, messageId, error);
        } else {
            demoCommLog.logSendMessageFailed(messageInfo, message, messageId, error);
        }
    }

    @Override
    public void logMessageProcessed(String messageInfo, String message, String messageId) {
        if (isRunMode()) {
            normalRunCommLog.logMessageProcessed(messageInfo, message, messageId);
        } else {
            demoCommLog.logMessageProcessed(messageInfo, message, messageId);
        }
    }

    /**
     * The id-less overload is forwarded as the id-less overload, so the target log chooses its own
     * message format for it.
     */
    @Override
    public void logMessageProcessingFailed(String messageInfo, String message, String error) {
        if (isRunMode()) {
            normalRunCommLog.logMessageProcessingFailed(messageInfo, message, error);
        } else {
            demoCommLog.logMessageProcessingFailed(messageInfo, message, error);
        }
    }

    @Override
    public void logMessageProcessingFailed(String messageInfo, String message, String messageId, String error) {
        if (isRunMode()) {
            normalRunCommLog.logMessageProcessingFailed(messageInfo, message, messageId, error);
        } else {
            demoCommLog.logMessageProcessingFailed(messageInfo, message, messageId, error);
        }
    }

    /**
     * The config is fetched once per log entry. Because the comparison uses ==, a null run mode
     * counts as not RUN and selects the demo log.
     */
    private boolean isRunMode() {
        return configDataService.getLocalConfig(HomeAccountConfig.class).getRunMode() == ERunMode.RUN;
    }
}
