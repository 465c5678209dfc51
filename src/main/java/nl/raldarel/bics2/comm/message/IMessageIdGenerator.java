package nl.raldarel.bics2.comm.message;

/**
 * Creates a new message id for the given sender.
 */
public interface IMessageIdGenerator {
    /**
     * Every PAXLST generation asks for a fresh id, including modifications and cancellations.
     */
    String newMessageId(String senderId);
}
