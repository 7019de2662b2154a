/*
 * Value key made of five ints and a ViewNodeWrapper, with equals, hashCode and toString all built
 * from the same six fields in the order a to f. Two keys are equal only when all six match, with f
 * compared through Objects.equals, so two null f values count as equal.
 */
package unnamed;

import java.util.Objects;

public final class IntTupleKey extends CommonUtils {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final ViewNodeWrapper f;

    public IntTupleKey(int a, int b, int c, int d, int e, ViewNodeWrapper f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntTupleKey) {
            IntTupleKey other = (IntTupleKey) obj;
            if (a == other.a && b == other.b && c == other.c && d == other.d && e == other.e && Objects.equals(f, other.f)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash multiplies by 31 at each step. For a to e = 1, 2, 3, 4, 5 and a null f: 33,
        // 1026, 31810, 986115, then 986115 * 31 = 30569565, plus 0 for the null f. Large values
        // wrap silently on int overflow.
        int hash = ((((a * 31 + b) * 31 + c) * 31 + d) * 31 + e) * 31;
        return Objects.hashCode(f) + hash;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[6];
        values[0] = a;
        values[1] = b;
        values[2] = c;
        values[3] = d;
        values[4] = e;
        values[5] = f;
        String[] names;
        // The literal is non-empty, so split yields the six names a to f. They line up index by
        // index with values.
        if ("a;b;c;d;e;f".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d;e;f".split(";");
        }
        Class<IntTupleKey> type = IntTupleKey.class;
        StringBuilder stringbuilder = new StringBuilder();
        Strings.appendClassName(type, stringbuilder, "[");
        // Writes "name=value" pairs after the class-name prefix from Strings.appendClassName,
        // separated by ", ", with no separator after the last pair.
        for (int i = 0; i < names.length; i++) {
            stringbuilder.append(names[i]);
            stringbuilder.append("=");
            stringbuilder.append(values[i]);
            if (i != names.length - 1) {
                stringbuilder.append(", ");
            }
        }

        stringbuilder.append("]");
        return stringbuilder.toString();
    }
}
