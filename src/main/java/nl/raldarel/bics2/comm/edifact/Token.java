package nl.raldarel.bics2.comm.edifact;

import com.google.common.base.Preconditions;

/**
 * An EDIFACT token: a separator or a data value.
 */
public final class Token {

	private final ETokenType type;
	private final String data;

	/**
	 * Creates a separator token.
	 * @param type the separator type
	 */
	public Token(final ETokenType type) {
		// This check runs before the null check, so a null type passes it and then fails in
		// checkNotNull with a NullPointerException.
		Preconditions.checkArgument(type != ETokenType.DATA, "A data token needs data");
		this.type = Preconditions.checkNotNull(type);
		this.data = null;
	}

	/**
	 * Creates a data token.
	 * @param data the (unescaped) value
	 */
	public Token(final String data) {
		this.type = ETokenType.DATA;
		// Only separator tokens carry null data. A data token always has a value, though it may be
		// empty.
		this.data = Preconditions.checkNotNull(data);
	}

	public ETokenType getType() {
		return type;
	}

	/**
	 * @return the value of a data token, {@code null} for a separator
	 */
	public String getData() {
		return data;
	}
}
