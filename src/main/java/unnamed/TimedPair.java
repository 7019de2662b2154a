/*
 * Holds two objects together with start and end times in milliseconds as an immutable value, with
 * equals, hashCode and toString covering all four fields.
 */
package unnamed;

import java.util.Objects;

public final class TimedPair extends CommonUtils {
    public final Object first;
    public final Object second;
    public final long startMillis;
    public final long endMillis;

    public TimedPair(long startMillis, long endMillis, Object first, Object second) {
        this.first = first;
        this.second = second;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TimedPair) {
            TimedPair timedPair = (TimedPair) obj;
            // Both times must match exactly, and first and second are compared with
            // Objects.equals, so null fields are allowed and two nulls count as equal.
            if (this.startMillis == timedPair.startMillis && this.endMillis == timedPair.endMillis && Objects.equals(this.first, timedPair.first) && Objects.equals(this.second, timedPair.second)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds startMillis, then endMillis, then first, then second, using a multiplier of 31 at
        // each step, so the same fields in a different order give a different hash.
        return Objects.hashCode(this.second) + ((Objects.hashCode(this.first) + CommonUtils.combineLongHash(Long.hashCode(this.startMillis) * 31, 31, this.endMillis)) * 31);
    }

    @Override
    public final String toString() {
        Long start = Long.valueOf(this.startMillis);
        Long end = Long.valueOf(this.endMillis);
        Object[] values = {this.first, this.second, start, end};
        // The labels pair with values by index, so first prints as a, second as b, startMillis as
        // c and endMillis as d.
        String[] names = "a;b;c;d".length() == 0 ? new String[0] : "a;b;c;d".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(TimedPair.class, sb, "[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
