/*
 * Number that keeps its original decimal text and parses it again on every conversion. Equality,
 * hashing and toString all use the text, so "1.0" and "1" are not equal.
 */
package unnamed;

import java.math.BigDecimal;

public final class StringNumber extends Number {
	public final String value;

	public StringNumber(String value) {
		this.value = value;
	}

	@Override
	public final double doubleValue() {
		return Double.parseDouble(value);
	}

	public final boolean equals(Object obj) {
		boolean same;
		if (this == obj) {
			return true;
		}
		if (obj instanceof StringNumber) {
			String other = ((StringNumber) obj).value;
			String current = this.value;
			if (current == other || current.equals(other)) {
				same = true;
			} else {
				same = false;
			}
			return same;
		}
		return false;
	}

	@Override
	public final float floatValue() {
		return Float.parseFloat(value);
	}

	public final int hashCode() {
		return value.hashCode();
	}

	@Override
	public final int intValue() {
		// Tries int, then long narrowed by the cast (so "4294967297" gives 1), then BigDecimal for
		// fractions or exponents (so "2.9" gives 2). Text that isn't a number throws from
		// BigDecimal.
		String text = value;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException notInt) {
			try {
				return (int) Long.parseLong(text);
			} catch (NumberFormatException notLong) {
				return new BigDecimal(text).intValue();
			}
		}
	}

	@Override
	public final long longValue() {
		// Text that isn't a plain long, such as "1e3", falls through to BigDecimal and gives 1000.
		String text = value;
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException notLong) {
			return new BigDecimal(text).longValue();
		}
	}

	public final String toString() {
		return value;
	}
}
