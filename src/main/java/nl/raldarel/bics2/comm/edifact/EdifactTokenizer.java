package nl.raldarel.bics2.comm.edifact;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits EDIFACT input into segments of tokens. Non-escaped separator characters are emitted as separator tokens, literals are
 * emitted as data tokens with their escape characters removed.
 */
public final class EdifactTokenizer {

	private static final char SEGMENT_TERMINATOR = '\'';
	private static final char COMPONENT_SEPARATOR = ':';
	private static final char FIELD_SEPARATOR = '+';
	private static final char ESCAPE_CHARACTER = '?';
	private final Reader reader;
	/**
	 * Carries over between calls. It is set after a segment terminator so the next read skips CR
	 * and LF, so use one tokenizer per reader.
	 */
	private boolean skipLineTerminators;

	public EdifactTokenizer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * @return A segment created from the input up to the next unescaped segment terminator, or <code>null</code> if there is no more data
	 * @throws IOException only if the underlying {@link Reader} throws an exception
	 */
	public Segment readSegment() throws IOException {
		boolean escaped = false;
		StringBuilder stringBuilder = new StringBuilder();

		List<Token> tokens = new ArrayList<>();
		// Each separator first emits the data collected before it, so data and separator tokens
		// alternate and empty fields stay as empty data. "A+B:C'" gives A, +, B, :, C, and "A++B'"
		// gives A, +, empty, +, B.
		for (;;) {
			int c = read();
			if (c == -1) {
				// End of input also discards any partial segment read without a terminator.
				return null;
			} else if (escaped) {
				// The character after '?' is kept literally, even a separator, terminator or '?'.
				stringBuilder.append((char) c);
				escaped = false;
			} else if (c == ESCAPE_CHARACTER) {
				escaped = true;
			} else if (c == FIELD_SEPARATOR) {
				tokens.add(new Token(stringBuilder.toString()));
				stringBuilder = new StringBuilder();
				tokens.add(new Token(ETokenType.FIELD_SEPARATOR));
			} else if (c == COMPONENT_SEPARATOR) {
				tokens.add(new Token(stringBuilder.toString()));
				stringBuilder = new StringBuilder();
				tokens.add(new Token(ETokenType.COMPONENT_SEPARATOR));
			} else if (c == SEGMENT_TERMINATOR) {
				// Add last token
				tokens.add(new Token(stringBuilder.toString()));
				skipLineTerminators = true;
				return new Segment(tokens);
			} else {
				stringBuilder.append((char) c);
			}
		}
	}

	private int read() throws IOException {
		// Skip line terminators directly following a segment terminator
		int c;
		do {
			c = reader.read();
		} while (skipLineTerminators && isLineTerminator((char) c));
		skipLineTerminators = false;
		return c;
	}

	private static boolean isLineTerminator(final char c) {
		return c == '\r' || c == '\n';
	}

}
