/*
 * Sends one queued mail entry with the given timeouts and configuration access, reporting a
 * failure as MessageException.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.config.MailTimeouts;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.mail.MessageException;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;

public interface ISenderClient {

	void sendMessage(EriMailQueueEntry queueEntry, MailTimeouts timeouts, IConfigQueryService configurationAccessor) throws MessageException;
}
