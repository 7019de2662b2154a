/*
 * Immutable pair of int indices with value equality. The constructor reports a negative start, or
 * an end below start, through cf0.a. An empty interval, where start equals end, passes.
 */
package unnamed;

public final class Interval {
    public final int end;

    public final int start;

    public Interval(int start, int end) {
        // Fields are assigned before validation, so they hold the given values even when cf0.a is
        // called.
        this.start = start;
        this.end = end;
        if (start < 0) {
            cf0.a("negative start index");
        }
        if (end >= start) {
            return;
        }
        cf0.a("end index greater than start");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Interval)) {
            return false;
        }
        Interval interval = (Interval) obj;
        return this.start == interval.start && this.end == interval.end;
    }

    @Override
    public final int hashCode() {
        // Equals 31 * start + end, so Interval(2, 5) hashes to 67.
        return Integer.hashCode(this.end) + (Integer.hashCode(this.start) * 31);
    }

    @Override
    public final String toString() {
        // Interval(2, 5) prints as Interval(start=2, end=5).
        return CommonUtils.concatMixed("Interval(start=", this.start, ", end=", this.end, ")");
    }
}
