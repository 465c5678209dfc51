package nl.raldarel.bics2.comm.eu164;

import com.google.common.base.Preconditions;

/**
 * An integer that is written with leading zeros to a fixed number of digits, e.g. 85 with length 4 as "0085".
 */
public final class FixedLengthNumber extends Number {

	private static final long serialVersionUID = 1L;

	private final int value;
	private final int length;

	public FixedLengthNumber(int value, int length) {
		// Only the length is checked. Any int value is accepted.
		Preconditions.checkArgument(length > 0, "length must be positive");
		this.value = value;
		this.length = length;
	}

	@Override
	public int intValue() {
		return value;
	}

	@Override
	public long longValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public String toString() {
		// Zeros pad to at least length characters, and the sign counts toward that width. With
		// length 4, 85 gives "0085", -5 gives "-005" and 12345 stays "12345".
		return String.format("%0" + length + "d", value);
	}
}
