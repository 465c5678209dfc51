/*
 * Turns a retrieved ERI response into a stored response message and a communication log entry.
 * processMessage picks a parser from the body text. A null body fails at once, text that begins
 * with an XML declaration goes through the current or deprecated ERIRSP XML schema, and anything
 * else is parsed as EDIFACT. Every parser fills the same EriResponse shape, which processResponse
 * saves through the retrieval facade and logs as processed or as unmatched. Parse failures are
 * logged and reported to the event listener instead of being thrown.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;

import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.ICLCommunicationLog;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EResponseType;
import nl.raldarel.bics2.comm.eu164.EriParseException;
import nl.raldarel.bics2.comm.eu164.erirsp.Erirsp;
import nl.raldarel.bics2.comm.eu164.erirsp.ErirspParser;
import nl.raldarel.bics2.comm.message.EriXml;
import nl.raldarel.bics2.comm.persistence.access.IMessageRetrievalFacade;
import nl.raldarel.bics2.common.access.comm.EriResponse;
import nl.raldarel.bics2.common.access.comm.IEriMessageEventListener;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.xml.erirsp.EXERIRSP;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/**
 * Process retrieved ERI response messages.
 */
public final class MessageProcessor {

	private static final Logger LOG = Log.getLogger();

	private final IMessageRetrievalFacade messageRetrievalFacade;
	private final ICLCommunicationLog communicationLog;
	private final IEriMessageEventListener eventHandler;

	public MessageProcessor(IMessageRetrievalFacade messageRetrievalFacade, ICLCommunicationLog communicationLog, IEriMessageEventListener eventHandler) {
		this.messageRetrievalFacade = Objects.requireNonNull(messageRetrievalFacade);
		this.communicationLog = Objects.requireNonNull(communicationLog);
		this.eventHandler = eventHandler;
	}

	/**
	 * Process a retrieved message.
	 * @param message the message
	 */
	public void processMessage(RetrievalMessage message) {
		String text = message.getText();
		// A null body counts as a processing failure and is not tried as EDIFACT.
		if (text == null) {
			logProcessingFailed(message, "Could not extract text body");
		} else if (startsWithXmlDeclaration(text)) {
			handleXmlMessage(message, text);
		} else {
			handleEdifactMessage(message, text);
		}
	}


	private void handleXmlMessage(RetrievalMessage message, String text) {
		try {
			EriResponse eriResponse;
			// The text decides the schema version: any XML not recognised as the current ERIRSP is
			// read with the deprecated schema.
			if (EriXml.isCurrentErirspMessage(text)) {
				EXERIRSP erirsp = EriXml.readErirsp(new StringReader(text));
				eriResponse = createResponseFromXml(erirsp);
			} else {
				nl.raldarel.bics2.xml.erirsp.deprecated.EXERIRSP erirsp = EriXml.readDeprecatedErirsp(new StringReader(text));
				eriResponse = createResponseFromXml(erirsp);
			}
			processResponse(EMessageFormat.XML, text, eriResponse, message);
		} catch (JAXBException e) {
			LOG.warn("Failed to parse XML message", e);
			logProcessingFailed(message, e.getMessage());
		}
	}

	private static EriResponse createResponseFromXml(EXERIRSP erirsp) {
		EriResponse eriResponse = new EriResponse(erirsp.getMessageId().getMessageNo());
		// Accepted only when the response type code exactly equals the ACCEPTED code; a null or
		// different code counts as rejected.
		eriResponse.setAccepted(EResponseType.ACCEPTED.getCode().equals(erirsp.getMessageId().getResponseType()));
		eriResponse.setPreviousMessageId(erirsp.getMessageRef());
		EXERIRSP.ErrorInformation errorInformation = erirsp.getErrorInformation();
		if (errorInformation != null) {
			eriResponse.setErrorCode(errorInformation.getErrorCode());
			// Null descriptions are dropped and the rest are joined one per line, e.g. A, null, B
			// becomes A, newline, B.
			eriResponse.setErrorText(Joiner.on("\n").skipNulls().join(errorInformation.getErrorDescriptions()));
		}
		return eriResponse;
	}


	/**
	 * Same mapping as the current-schema overload, repeated because the deprecated JAXB type is a
	 * separate class.
	 */
	private static EriResponse createResponseFromXml(nl.raldarel.bics2.xml.erirsp.deprecated.EXERIRSP erirsp) {
		EriResponse eriResponse = new EriResponse(erirsp.getMessageId().getMessageNo());
		eriResponse.setAccepted(EResponseType.ACCEPTED.getCode().equals(erirsp.getMessageId().getResponseType()));
		eriResponse.setPreviousMessageId(erirsp.getMessageRef());
		nl.raldarel.bics2.xml.erirsp.deprecated.EXERIRSP.ErrorInformation errorInformation = erirsp.getErrorInformation();
		if (errorInformation != null) {
			eriResponse.setErrorCode(errorInformation.getErrorCode());
			eriResponse.setErrorText(Joiner.on("\n").skipNulls().join(errorInformation.getErrorDescriptions()));
		}
		return eriResponse;
	}

	private void handleEdifactMessage(RetrievalMessage message, String text) {
		try {
			Erirsp erirsp = parse(text);
			EriResponse eriResponse = createResponseFromEdifact(erirsp);
			processResponse(EMessageFormat.EDIFACT, text, eriResponse, message);
		} catch (EriParseException e) {
			LOG.warn("Failed to parse EDIFACT message", e);
			logProcessingFailed(message, e.getMessage());
		}
	}

	private void processResponse(EMessageFormat messageFormat, String text, EriResponse eriResponse, RetrievalMessage message) {
		String messageId = eriResponse.getMessageId();
		Message msg = createMessage(messageFormat, text, messageId);

		// A false result means no matching earlier message was found; the response is then logged
		// as failed, and the listener gets the referenced ID and the sender.
		boolean match = messageRetrievalFacade.saveResponseMessage(msg, eriResponse);

		if (match) {
			// The raw body, not the parsed response, is logged with the new message ID.
			communicationLog.logMessageProcessed(createInfo(message), message.getText(), messageId);
		} else {
			communicationLog.logMessageProcessingFailed(createInfo(message), message.getText(), messageId, "Referenced message not found");
			eventHandler.responseReceivedForUnknownMessage(eriResponse.getPreviousMessageId(), message.getSender());
		}

	}

	private static Message createMessage(EMessageFormat format, String text, String messageId) {
		return new Message(format, EMessageType.ERIRSP, messageId, text);
	}

	private static boolean startsWithXmlDeclaration(String text) {
		// This is a plain, case-sensitive prefix test, so text with leading whitespace before the
		// declaration goes to the EDIFACT parser.
		return text.startsWith("<?xml");
	}

	private static Erirsp parse(String text) throws EriParseException {
		ErirspParser parser = new ErirspParser(new StringReader(text));
		try {
			return parser.parse();
		} catch (IOException e) {
			// should never happen since we are parsing a string
			throw new AssertionError(e);
		}
	}

	private static EriResponse createResponseFromEdifact(Erirsp erirsp) {
		EriResponse eriResponse = new EriResponse(erirsp.getMessageId());
		// Compares enum identity, whereas the XML paths compare string codes.
		eriResponse.setAccepted(erirsp.getResponseType()==EResponseType.ACCEPTED);
		eriResponse.setPreviousMessageId(erirsp.getPreviousMessageId());
		eriResponse.setErrorCode(erirsp.getApplicationErrorCode());
		eriResponse.setErrorText(erirsp.getErrorText());
		return eriResponse;
	}

	private void logProcessingFailed(RetrievalMessage message, String error) {
		// No message ID is logged, since none was parsed.
		communicationLog.logMessageProcessingFailed(createInfo(message), message.getText(), error);
		eventHandler.invalidResponseReceived(message.getSender(), message.getSubject());
	}

	private static String createInfo(RetrievalMessage message) {
		// Null header fields show as empty quotes, e.g. From: '', so the info string never
		// contains the word null.
		return String.format("From: '%s', Subject: '%s', ContentType: '%s'",
				Strings.nullToEmpty(message.getSender()),
				Strings.nullToEmpty(message.getSubject()),
				Strings.nullToEmpty(message.getContentType()));
	}
}
