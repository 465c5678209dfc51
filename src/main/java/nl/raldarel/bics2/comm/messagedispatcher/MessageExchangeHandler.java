package nl.raldarel.bics2.comm.messagedispatcher;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.EMailQueueStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeType;
import nl.raldarel.bics2.comm.entity.EMessageProtocol;
import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.persistence.dao.EriMailQueueEntryDao;
import nl.raldarel.bics2.comm.persistence.dao.MessageDao;
import nl.raldarel.bics2.comm.persistence.dao.MessageExchangeDao;
import nl.raldarel.bics2.common.access.comm.EAccountType;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.technolution.hibernate.IDataTx;

/**
 * Utility methods to store the {@link MessageExchange} and {@link Message}.
 */
public final class MessageExchangeHandler {

	private final MessageDao messageDao;
	private final MessageExchangeDao messageExchangeDao;
	private final EriMailQueueEntryDao mailQueueEntryDao;
	private final ISubjectFormatter subjectFormatter;

	/**
	 * Constructor.
	 * @param dataTx data transaction
	 * @param subjectFormatter format the email subject
	 */
	public MessageExchangeHandler(IDataTx dataTx, ISubjectFormatter subjectFormatter) {
		// All three DAOs share the given transaction, so the message, exchange and queue entries
		// of one call are saved in it together.
		this.messageDao = new MessageDao(dataTx);
		this.messageExchangeDao = new MessageExchangeDao(dataTx);
		this.mailQueueEntryDao = new EriMailQueueEntryDao(dataTx);
		this.subjectFormatter = subjectFormatter;
	}

	/**
	 * Get the additional recipients of the message. This does not include the mail recipient defined by the Provider instance.
	 *
	 * @param config the config
	 * @param messageType the message type
	 * @param nationality the nationality
	 * @param providerId the provider ID
	 * @param additionalRecipients optional list of additional email addresses
	 * @return the recipients
	 */
	public Collection<String> getAdditionalRecipients(SendMessageConfig config, EMessageType messageType, String nationality,
			String providerId, Collection<String> additionalRecipients) {
		// Without ISRS codes, only recipients configured per message type, nationality and
		// provider apply.
		return getAdditionalRecipients(config, messageType, nationality, providerId, additionalRecipients, Collections.emptyList());
	}

	/**
	 * Get the additional recipients of the message. This does not include the mail recipient defined by the Provider instance.
	 *
	 * @param config the config
	 * @param messageType the message type
	 * @param nationality the nationality
	 * @param providerId the provider ID
	 * @param additionalRecipients optional list of additional email addresses
	 * @param isrsCodes the related ISRS codes to get the configured recipients for
	 * @return the recipients
	 */
	public Collection<String> getAdditionalRecipients(SendMessageConfig config, EMessageType messageType, String nationality,
			String providerId, Collection<String> additionalRecipients, List<String> isrsCodes) {
		// The LinkedHashSet drops duplicate addresses and keeps the configured recipients first,
		// then the caller's in their given order. Example: configured [a, b] plus [b, c] gives [a,
		// b, c].
		Set<String> recipients = new LinkedHashSet<>(config.getAdditionalRecipients(messageType, nationality, providerId, isrsCodes));
		recipients.addAll(additionalRecipients);
		return recipients;
	}

	/**
	 * Save a new <code>MessageExchange</code> with one initial message.
	 * <p>
	 * The <code>messageExchange</code> is populated with the message to send. This method schedules one or more <code>EriMailQueueEntry</code>
	 * entries to deliver the message to the provider and the additional recipients.
	 *
	 * @param messageExchange the message exchange
	 * @param commonAccessReference common access reference
	 * @param provider the provider.
	 * @param config the configuration
	 * @param additionalRecipients the additional recipients
	 * @throws DuplicateMessageException if the message ID is already used
	 */
	public void saveMessageExchange(MessageExchange messageExchange, String commonAccessReference, Provider provider, SendMessageConfig config, Collection<String> additionalRecipients) throws DuplicateMessageException {
		Message message = messageExchange.getRequest();
		// ERIRSP messages are only built when responses are retrieved (see MessageProcessor);
		// trying to send one throws IllegalArgumentException.
		Preconditions.checkArgument(message.getType() != EMessageType.ERIRSP, "Not allowed to send ERIRSP messages");

		// Reject message IDs that are already stored.
		Message existingMessage = messageDao.findByMessageId(message.getMessageId(), false);
		// The check runs before any save, so a duplicate leaves nothing stored by this call.
		if (existingMessage != null) {
			throw new DuplicateMessageException(message.getMessageId());
		}

		messageDao.save(message);

		// The exchange type follows the provider's message version for this message type:
		// REQUEST_RESPONSE when a response is expected, else ONE_WAY.
		if (Providers.getMessageVersion(provider, message.getType()).isResponseExpected()) {
			messageExchange.setType(EMessageExchangeType.REQUEST_RESPONSE);
		} else {
			messageExchange.setType(EMessageExchangeType.ONE_WAY);
		}

		String subject = subjectFormatter.formatSubject(message, commonAccessReference);

		// The pending count must equal the number of entries saved below. The exchange is saved
		// before its entries because each entry references it.
		List<EriMailQueueEntry> entries = createMailQueueEntries(subject, messageExchange, config.getHomeAccount(), provider, additionalRecipients);
		messageExchange.setPendingMailEntries(entries.size());
		messageExchangeDao.save(messageExchange);
		for (EriMailQueueEntry entry : entries) {
			mailQueueEntryDao.save(entry);
		}
	}

	/**
	 * Returns one entry per SMTP host for mail accounts and one entry per recipient for web
	 * service accounts. Sender and provider addresses must be non-empty, and any other account
	 * type is rejected; all three cases throw IllegalArgumentException.
	 */
	List<EriMailQueueEntry> createMailQueueEntries(String subject, MessageExchange messageExchange, HomeAccountConfig homeAccount, Provider provider, Collection<String> additionalRecipients){
		Preconditions.checkArgument(!Strings.isNullOrEmpty(homeAccount.getEmailAddress()), "Sender address is missing");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(provider.getEmail()), "Provider address is missing");

		if (homeAccount.getAccountType() == EAccountType.MAIL) {
			return createMailQueueEntriesForMailAccount(subject, messageExchange, homeAccount, provider, additionalRecipients);
		} else if (homeAccount.getAccountType() == EAccountType.WEBSERVICE) {
			// Copying leaves the caller's collection untouched. The provider is appended last, so
			// its SOAP entry is the last one created.
			List<String> recipients = new ArrayList<>(additionalRecipients);
			recipients.add(provider.getEmail());
			return createSoapMailQueueEntries(subject, messageExchange, homeAccount, recipients);
		}
		throw new IllegalArgumentException("Unexpected account type: " + homeAccount.getAccountType());
	}

	/**
	 * Each SOAP entry has exactly one recipient and takes the configured sender ID, not the email
	 * address, as its sender.
	 */
	private List<EriMailQueueEntry> createSoapMailQueueEntries(String subject,
			MessageExchange messageExchange, HomeAccountConfig homeAccount,
			Collection<String> recipients) {
		List<EriMailQueueEntry> entries = new ArrayList<>();
		for (String recipient : recipients) {
			entries.add(createMailQueueEntry(messageExchange, homeAccount.getSenderConfig().getSenderId(), subject, List.of(recipient), EMessageProtocol.SOAP));
		}
		return entries;
	}

	private List<EriMailQueueEntry> createMailQueueEntriesForMailAccount(String subject, MessageExchange messageExchange,
			HomeAccountConfig homeAccount, Provider provider, Collection<String> additionalRecipients) {

		// group the recipients per smtp host, one queue entry per host
		SmtpHostResolver smtpHostResolver = new SmtpHostResolver(homeAccount);
		// LinkedListMultimap keeps hosts in first-insertion order and keeps every recipient under
		// its host, duplicates included.
		ListMultimap<String, String> hostToRecipientsMap = LinkedListMultimap.create();
		String primaryHost = smtpHostResolver.getSmtpHost().toString();
		hostToRecipientsMap.put(primaryHost, provider.getEmail());
		for (String recipient : additionalRecipients) {
			// getSmtpHost() takes no recipient, so the grouping does not depend on the address
			// itself.
			String host = smtpHostResolver.getSmtpHost().toString();
			hostToRecipientsMap.put(host, recipient);
		}
		return createMailQueueEntries(messageExchange, homeAccount.getEmailAddress(), subject, hostToRecipientsMap, primaryHost);
	}

	/**
	 * Entries for other hosts come first, and the primary host's entry, whose first recipient is
	 * the provider, is always added last. Example: hosts [p, x] with primary p give entries [x,
	 * p].
	 */
	private static List<EriMailQueueEntry> createMailQueueEntries(MessageExchange messageExchange, String sender,
			String subject, ListMultimap<String, String> hostToRecipientsMap, String primaryHost) {
		List<EriMailQueueEntry> entries = new ArrayList<>();

		for (String host : hostToRecipientsMap.keySet()) {
			if (host.equals(primaryHost)) {
				continue;
			}
			entries.add(createMailQueueEntry(messageExchange, sender, subject, hostToRecipientsMap.get(host), EMessageProtocol.MAIL));
		}

		// add entry for primary host last
		entries.add(createMailQueueEntry(messageExchange, sender, subject, hostToRecipientsMap.get(primaryHost), EMessageProtocol.MAIL));

		return entries;
	}

	private static EriMailQueueEntry createMailQueueEntry(MessageExchange messageExchange, String sender, String subject,
			List<String> recipients, EMessageProtocol messageProtocol) {
		EriMailQueueEntry mailQueueEntry = new EriMailQueueEntry();
		mailQueueEntry.setStatus(EMailQueueStatus.SCHEDULED);
		mailQueueEntry.setMessageExchange(messageExchange);
		mailQueueEntry.setSender(sender);
		mailQueueEntry.setSubject(subject);
		mailQueueEntry.setMessageProtocol(messageProtocol);

		// recipients must not be empty, or get(0) throws. The first address becomes the recipient
		// and the rest additional recipients; with a single address the additional recipients are
		// left unset. The subList is a view of the given list.
		String firstRecipient = recipients.get(0);
		mailQueueEntry.setRecipient(firstRecipient);
		if (recipients.size() > 1) {
			Iterable<String> additionalRecipients = recipients.subList(1, recipients.size());
			mailQueueEntry.setAdditionalRecipients(additionalRecipients);
		}
		return mailQueueEntry;
	}

}
