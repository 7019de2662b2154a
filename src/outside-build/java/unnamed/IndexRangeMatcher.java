/*
 * Looks for the span that contains target. f records the span [i, i2) that holds target and
 * returns false, keeps returning true while a span ends at or before target, and leaves both
 * bounds at -1 if no span ever matches.
 */
package unnamed;

public final class IndexRangeMatcher implements d00 {
    public int matchStart = -1;
    public int matchEnd = -1;
    public final int target;

    public IndexRangeMatcher(int i) {
        this.target = i;
    }

    @Override
    public final Object a() {
        return this;
    }

    @Override
    public final boolean f(CharSequence charSequence, int i, int i2, q82 rasterizer) {
        int i3 = this.target;
        if (i <= i3 && i3 < i2) {
            this.matchStart = i;
            this.matchEnd = i2;
            return false;
        }
        // For example, with target 5: [0,3) returns true, [3,7) stores 3 and 7 and returns false,
        // and [6,9) returns false and stores nothing.
        return i2 <= i3;
    }
}
