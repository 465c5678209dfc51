/*
 * Reads one ERIRSP response (an EDIFACT APERAK interchange) from a Reader, checks its structure
 * and fills an Erirsp result. parse() requires a fixed order: UNB, UNH and BGM come first, then
 * body segments are read until UNT, then UNZ must follow and only whitespace may remain in the
 * input. Every step pulls segments from the one EdifactTokenizer built on the same Reader that
 * checkRemainingCharacters later reads directly, and writes into the single Erirsp created in the
 * constructor. Any missing or unexpected value ends parsing with an EriParseException, so a second
 * call to parse would read on from where the first stopped and fill the same Erirsp.
 */
package nl.raldarel.bics2.comm.eu164.erirsp;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.ETokenType;
import nl.raldarel.bics2.comm.edifact.EdifactTokenizer;
import nl.raldarel.bics2.comm.edifact.Segment;
import nl.raldarel.bics2.comm.edifact.Token;
import nl.raldarel.bics2.comm.eu164.EResponseType;
import nl.raldarel.bics2.comm.eu164.EriParseException;

public final class ErirspParser {

	//Header and trailer tags
	private static final String TAG_INTERCHANGE_HEADER = "UNB";
	private static final String TAG_MESSAGE_HEADER = "UNH";
	private static final String TAG_BEGINNING_OF_MESSAGE = "BGM";
	private static final String TAG_INTERCHANGE_TRAILER = "UNZ";
	private static final String TAG_MESSAGE_TRAILER = "UNT";

	//Message body tags
	private static final String TAG_APPLICATION_ERROR = "ERC";
	private static final String TAG_REFERENCE = "RFF";
	private static final String TAG_FREE_TEXT = "FTX";


	//Expected values
	private static final String ERIRSP_MESSAGE_TYPE = "APERAK";
	private static final String CONTROLLING_AGENCY = "UN";
	private static final String MESSAGE_RELEASE_NUMBER = "98B";
	private static final String MESSAGE_VERSION_NUMBER = "D";
	private static final String ASSOCIATION_ASSIGNED_CODE_12 = "ERI12";
	private static final String ASSOCIATION_ASSIGNED_CODE_13 = "ERI13";
	private static final String CONTROL_COUNT = "1";
	private static final String QUALIFIER_PREV_MESSAGE = "ACW";
	private static final String QUALIFIER_ERROR_DESCRIPTION = "AAO";

	//Interchange header segment (UNB)
	private static final int UNB_S002 = 2;
	/**
	 * Element positions count the tag as position 0 and component positions start at 1, so
	 * UNB+S001+S002 puts the sender composite S002 at 2.
	 */
	private static final int UNB_S002_0004 = 1;
	private static final int UNB_S003 = 3;
	private static final int UNB_S003_0010 = 1;

	//Message header (UNH)
	private static final int UNH_S009 = 2;
	private static final int UNH_S009_0065 = 1;
	private static final int UNH_S009_0052 = 2;
	private static final int UNH_S009_0054 = 3;
	private static final int UNH_S009_0051 = 4;
	private static final int UNH_S009_0057 = 5;

	//Beginning of message (BGM)
	private static final int BGM_C106 = 2;
	private static final int BGM_C106_1004 = 1;
	private static final int BGM_4343 = 4;
	//Free text (FTX)
	private static final int FTX_4451 = 1;

	//Application error information (ERC)
	private static final int ERC_C901 = 1;
	private static final int ERC_C901_9321 = 1;

	//C108: Text literal
	//Free text (FTX)
	private static final int FTX_C108 = 4;
	/**
	 * C108 holds up to five text literal components, which parseFreeText reads as positions 1 to
	 * 5.
	 */
	private static final int FTX_C108_LENGTH = 5;

	//Interchange trailer segment (UNZ)
	private static final int UNZ_0036 = 1;

	//Reference (RFF)
	private static final int RFF_C506 = 1;
	private static final int RFF_C506_1153 = 1;
	private static final int RFF_C506_1154 = 2;
	//Message trailer (UNT)
	private static final int UNT_0074 = 1;

	/**
	 * Kept beside the tokenizer so that checkRemainingCharacters can read whatever follows the UNZ
	 * trailer straight from the input.
	 */
	private final Reader reader;
	private final EdifactTokenizer tokenizer;

	/**
	 * The one result object; the parse steps fill it in place and parse() returns it.
	 */
	private final Erirsp erirsp;

	/**
	 * Constructs a new ERIRSP parser reading from <code>reader</code>.
	 * 
	 * @param reader reader with contents of ERIRSP message to be parsed
	 */
	public ErirspParser(Reader reader) {
		this.reader = reader;
		this.tokenizer = new EdifactTokenizer(reader);
		this.erirsp = new Erirsp();
	}

	/**
	 * Parses the message.
	 * 
	 * @return parsed contents of message
	 * @throws IOException if reading the message fails
	 * @throws EriParseException if message contains errors
	 */
	public Erirsp parse() throws IOException, EriParseException {
		// The three headers must arrive in exactly this order, because each step reads the next
		// segment and fails if its tag differs.
		parseInterchangeHeader();

		parseMessageHeader();

		parseBeginningOfMessage();

		// Starts at 2 for the UNH and BGM already read, since UNT's count covers UNH through UNT
		// and leaves out UNB. For UNH, BGM, RFF, ERC, UNT the loop raises it to 3, 4 and then 5 at
		// UNT, so UNT must carry "5".
		int segmentCount = 2;
		Segment segment = tokenizer.readSegment();
		// If the input ends before a UNT, the loop exits on null and the UNZ read below fails with
		// "not found".
		while (segment != null) {
			segmentCount++;
			String tag = getTag(segment);
			// Segments with any other tag are counted toward the UNT total but otherwise ignored.
			if (TAG_REFERENCE.equals(tag)) {
				parseReference(segment);
			} else if (TAG_APPLICATION_ERROR.equals(tag)) {
				parseApplicationErrorInfo(segment);
			} else if (TAG_FREE_TEXT.equals(tag)) {
				parseFreeText(segment);
			} else if (TAG_MESSAGE_TRAILER.equals(tag)) {
				parseMessageTrailer(segment, segmentCount);
				// Stops here so that the next segment read is the one that must be UNZ.
				break;
			} else if (TAG_MESSAGE_HEADER.equals(tag)) {
				throw new EriParseException("ERIRSP cannot contain multiple messages");
			}
			segment = tokenizer.readSegment();
		}

		parseInterchangeTrailer();

		// Runs after UNZ so that any non-whitespace text after the interchange is rejected.
		checkRemainingCharacters();

		return erirsp;
	}

	private static void parseMessageTrailer(Segment segment, int segmentCount) throws EriParseException {
		String count = segment.getSimpleDataValue(UNT_0074);
		checkRequiredValue("Number of segments", count);
		// The check compares strings, so a count written as "05" fails against a computed 5.
		checkCondition(String.valueOf(segmentCount).equals(count), "Unexpected number of segments: " + count);
	}

	private void parseInterchangeTrailer() throws IOException, EriParseException {
		Segment segment = readSegment(TAG_INTERCHANGE_TRAILER);
		String count = segment.getSimpleDataValue(UNZ_0036);
		checkRequiredValue("Interchange control count", count);
		// Exactly "1" is accepted, which matches the single message that parse() allows.
		checkCondition(count.equals(CONTROL_COUNT), "Unexpected interchange control count: " + count);
	}

	private void parseReference(Segment segment) throws EriParseException {
		String qualifier = segment.getCompositeDataValue(RFF_C506, RFF_C506_1153);
		checkRequiredValue("Reference qualifier", qualifier);

		// Every RFF must carry a qualifier, but only ACW (previous message) stores a value; other
		// qualifiers pass without effect.
		if (qualifier.equals(QUALIFIER_PREV_MESSAGE)) {
			String number = segment.getCompositeDataValue(RFF_C506, RFF_C506_1154);
			checkRequiredValue("Reference number", number);

			erirsp.setPreviousMessageId(number);
		}
	}

	/**
	 * The error code is not required, so a missing value is stored as returned by the segment.
	 */
	private void parseApplicationErrorInfo(Segment segment) {
		String code = segment.getCompositeDataValue(ERC_C901, ERC_C901_9321);
		erirsp.setApplicationErrorCode(code);
	}

	private void parseFreeText(Segment segment) throws EriParseException {
		String qualifier = segment.getSimpleDataValue(FTX_4451);
		checkRequiredValue("Free text qualifier", qualifier);

		// Only the AAO (error description) qualifier is used. Non-empty components are joined with
		// newlines, so components "A", empty and "B" give "A\nB" once trim() drops the trailing
		// newline and any outer whitespace.
		if (qualifier.equals(QUALIFIER_ERROR_DESCRIPTION)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < FTX_C108_LENGTH; i++) {
				String error = segment.getCompositeDataValue(FTX_C108, 1 + i);
				if (! Strings.isNullOrEmpty(error)) {
					sb.append(error).append("\n");
				}
			}
			erirsp.setErrorText(sb.toString().trim());
		}
	}

	private void parseBeginningOfMessage() throws IOException, EriParseException {
		Segment segment = readSegment(TAG_BEGINNING_OF_MESSAGE);

		// The BGM message reference is required and becomes the id of this response.
		String messageId = segment.getCompositeDataValue(BGM_C106, BGM_C106_1004);
		checkRequiredValue("Message reference number", messageId);
		erirsp.setMessageId(messageId);

		String responseType = segment.getSimpleDataValue(BGM_4343);
		checkRequiredValue("Response type", responseType);
		// The raw code is turned into an EResponseType by its own parse method.
		erirsp.setResponseType(EResponseType.parse(responseType));
	}

	private void parseMessageHeader() throws IOException, EriParseException {
		Segment segment = readSegment(TAG_MESSAGE_HEADER);

		// Each of the five S009 components must be present and match the expected APERAK D 98B UN
		// identifier, and the association code may be either ERI12 or ERI13.
		String messageType = segment.getCompositeDataValue(UNH_S009, UNH_S009_0065);
		checkRequiredValue("Message type", messageType);
		checkCondition(messageType.equals(ERIRSP_MESSAGE_TYPE), "Unexpected message type: " + messageType);

		String messageVersionNumber = segment.getCompositeDataValue(UNH_S009, UNH_S009_0052);
		checkRequiredValue("Message version number", messageVersionNumber);
		checkCondition(messageVersionNumber.equals(MESSAGE_VERSION_NUMBER), "Unexpected message version number: " + messageVersionNumber);

		String messageReleaseNumber = segment.getCompositeDataValue(UNH_S009, UNH_S009_0054);
		checkRequiredValue("Message release number", messageReleaseNumber);
		checkCondition(messageReleaseNumber.equals(MESSAGE_RELEASE_NUMBER), "Unexpected message release number: " + messageReleaseNumber);

		String controllingAgency = segment.getCompositeDataValue(UNH_S009, UNH_S009_0051);
		checkRequiredValue("Controlling agency", controllingAgency);
		checkCondition(controllingAgency.equals(CONTROLLING_AGENCY), "Unexpected controlling agency: " + controllingAgency);

		String associationAssignedCode = segment.getCompositeDataValue(UNH_S009, UNH_S009_0057);
		checkRequiredValue("Association assigned code", associationAssignedCode);
		checkCondition(List.of(ASSOCIATION_ASSIGNED_CODE_12, ASSOCIATION_ASSIGNED_CODE_13).contains(associationAssignedCode),
				"Unexpected association assigned code: " + associationAssignedCode);
	}

	private void parseInterchangeHeader() throws IOException, EriParseException {
		Segment segment = readSegment(TAG_INTERCHANGE_HEADER);

		// The sender is required, but the recipient is stored even when it is missing.
		String senderId = segment.getCompositeDataValue(UNB_S002, UNB_S002_0004);
		checkRequiredValue("Sender identification", senderId);
		erirsp.setSenderId(senderId);

		String recipientId = segment.getCompositeDataValue(UNB_S003, UNB_S003_0010);
		erirsp.setRecipientId(recipientId);
	}

	//---------------------------------------------------------------------
	//Utility methods
	//---------------------------------------------------------------------

	private Segment readSegment(String expectedTag) throws IOException, EriParseException {
		// Fails both when the input has no further segment and when the next segment has another
		// tag, naming the tag that was found.
		Segment segment = tokenizer.readSegment();
		checkCondition(segment != null, "Expected segment " + expectedTag + " not found");
		String tag = getTag(segment);
		checkCondition(expectedTag.equals(tag), "Expected segment " + expectedTag + ", but found " + tag);
		return segment;
	}

	private static String getTag(Segment segment) throws EriParseException {
		// A segment's tag is its first token, which must exist and be a DATA token.
		Token firstToken = segment.getFirstToken();
		checkCondition(firstToken != null, "Empty segment");
		checkCondition(firstToken.getType() == ETokenType.DATA, "Segment does not start with a data token");
		return firstToken.getData();
	}

	private static void checkRequiredValue(String name, String value) throws EriParseException {
		// Treats both null and "" as missing.
		if (Strings.isNullOrEmpty(value)) {
			throw new EriParseException("Missing required value: " + name);
		}
	}

	private static void checkCondition(boolean condition, String message) throws EriParseException {
		if (! condition) {
			throw new EriParseException(message);
		}
	}

	private void checkRemainingCharacters() throws EriParseException, IOException {
		// Reads the raw reader until end of input. Whitespace such as a trailing newline is
		// allowed, and the first other character is reported in the exception.
		int c = reader.read();
		while (c != -1)  {
			if (! Character.isWhitespace(c)) {
				throw new EriParseException("Unexpected character after interchange trailer: " + ((char) c));
			}
			c = reader.read();
		}
	}
}
