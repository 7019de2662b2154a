/*
 * Immutable value for a span from start to end with a right-to-left flag, with field-wise
 * equality, a matching hash and a readable string form.
 */
package unnamed;

public final class BidiRun {
    public final int start;

    public final int end;

    public final boolean isRtl;

    public BidiRun(int start, int end, boolean isRtl) {
        this.start = start;
        this.end = end;
        this.isRtl = isRtl;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BidiRun)) {
            return false;
        }
        BidiRun bidiRun = (BidiRun) obj;
        // Runs are equal only when start, end and direction all match, so the same span in
        // opposite directions counts as two different runs.
        if (this.start != bidiRun.start) {
            return false;
        }
        if (this.end != bidiRun.end) {
            return false;
        }
        return this.isRtl == bidiRun.isRtl;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Mixes the same three fields that equals compares, with the start hash pre-multiplied by
        // 31, so runs that are equal hash alike.
        return Boolean.hashCode(this.isRtl) + ti0.a(this.end, Integer.hashCode(this.start) * 31, 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = ti0.j("BidiRun(start=", this.start, ", end=", this.end, ", isRtl=");
        builder.append(this.isRtl);
        builder.append(")");
        return builder.toString();
    }
}
