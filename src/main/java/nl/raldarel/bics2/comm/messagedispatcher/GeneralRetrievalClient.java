/*
 * Picks one of two retrieval clients on each call from the account's run mode, and hands session
 * creation to it unchanged.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.common.access.comm.ERunMode;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;

public final class GeneralRetrievalClient implements IRetrievalClient {

	private IRetrievalClient demoClient;
	private IRetrievalClient normalRunClient;

	public GeneralRetrievalClient(IRetrievalClient demoClient, IRetrievalClient normalRunClient) {
		this.demoClient = demoClient;
		this.normalRunClient = normalRunClient;
	}

	@Override
	public IRetrievalSession createSession(HomeAccountConfig config, MailTimeouts timeouts, String soapUrl) {
		// Only ERunMode.RUN reaches the normal client; every other run mode value gets a demo
		// session.
		if (config.getRunMode() == ERunMode.RUN) {
			return normalRunClient.createSession(config, timeouts, soapUrl);
		}
		return demoClient.createSession(config, timeouts, soapUrl);
	}

}
