/*
 * Routes each outgoing queue entry to a normal or a demo sender. The choice is made on every call
 * from the home account's run mode in the local configuration.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.common.access.comm.ERunMode;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;

public final class GeneralSenderClient implements ISenderClient {

	private ISenderClient demoClient;
	private ISenderClient normalRunClient;


	public GeneralSenderClient(ISenderClient demoClient, ISenderClient normalRunClient) {
		this.demoClient = demoClient;
		this.normalRunClient = normalRunClient;
	}

	@Override
	public void sendMessage(EriMailQueueEntry message, MailTimeouts timeouts, IConfigQueryService configurationAccessor) throws MessageException {
		// The run mode is read again on every send, so a configuration change affects the next
		// message without rebuilding this client.
		HomeAccountConfig homeAccount = configurationAccessor.getLocalConfig(HomeAccountConfig.class);
		// Any mode other than RUN falls through to the demo sender.
		if (homeAccount.getRunMode() == ERunMode.RUN) {
			normalRunClient.sendMessage(message, timeouts, configurationAccessor);
		} else {
			demoClient.sendMessage(message, timeouts, configurationAccessor);
		}
	}
}
