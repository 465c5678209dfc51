/*
 * A mailbox-like session that gives a message count and retrieves and deletes messages by number;
 * each operation is declared to throw MessageException.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import nl.raldarel.bics2.comm.mail.MessageException;

public interface IRetrievalSession {

	void connect() throws MessageException;

	int getMessageCount() throws MessageException;

	RetrievalMessage retrieveMessage(int messageNumber) throws MessageException;

	void deleteMessage(int messageNumber) throws MessageException;

	void close() throws MessageException;

}
