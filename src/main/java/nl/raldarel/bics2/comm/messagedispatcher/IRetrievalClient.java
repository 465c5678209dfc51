/*
 * Factory for retrieval sessions bound to one home account, its timeouts and a SOAP endpoint URL.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;

public interface IRetrievalClient {

	IRetrievalSession createSession(HomeAccountConfig config, MailTimeouts timeouts, String soapUrl);

}
