/*
 * Holds a SnapshotState key and a RoutingConfig with four long times as an immutable value, with
 * equals, hashCode and toString covering all six fields.
 */
package unnamed;

import java.util.Objects;

public final class KeyedTimeRange extends CommonUtils {
    public final SnapshotState key;
    public final RoutingConfig kind;
    public final long timeA;
    public final long timeB;
    public final long timeC;
    public final long timeD;

    public KeyedTimeRange(SnapshotState key, RoutingConfig kind, long timeA, long timeB, long timeC, long timeD) {
        this.key = key;
        this.kind = kind;
        this.timeA = timeA;
        this.timeB = timeB;
        this.timeC = timeC;
        this.timeD = timeD;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof KeyedTimeRange) {
            KeyedTimeRange keyedTimeRange = (KeyedTimeRange) obj;
            // All four times must be equal, and key and kind are compared with Objects.equals, so
            // null values are allowed and two nulls match.
            if (this.timeA == keyedTimeRange.timeA && this.timeB == keyedTimeRange.timeB && this.timeC == keyedTimeRange.timeC && this.timeD == keyedTimeRange.timeD && Objects.equals(this.key, keyedTimeRange.key) && Objects.equals(this.kind, keyedTimeRange.kind)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from hash(timeA) times 31, folds in timeB, timeC and timeD with a multiplier of
        // 31 each, then adds key and kind the same way, so swapping two times changes the hash.
        return Objects.hashCode(this.kind) + ((Objects.hashCode(this.key) + CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(Long.hashCode(this.timeA) * 31, 31, this.timeB), 31, this.timeC), 31, this.timeD)) * 31);
    }

    @Override
    public final String toString() {
        Long first = Long.valueOf(this.timeA);
        Long second = Long.valueOf(this.timeB);
        Long third = Long.valueOf(this.timeC);
        Long fourth = Long.valueOf(this.timeD);
        Object[] values = {this.key, this.kind, first, second, third, fourth};
        // The labels pair with values by position: key prints as a, kind as b, and timeA through
        // timeD as c through f.
        String[] names = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(KeyedTimeRange.class, sb, "[");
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
