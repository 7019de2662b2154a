/*
 * Zero-argument Boolean supplier over a ScrollState. Kind 0 reports whether a.g() is below f.g(),
 * and any other kind whether a.g() is above zero.
 */
package unnamed;

public final class CountComparison implements e50 {
    public final ScrollState counts;
    public final int kind;

    public CountComparison(final ScrollState counts, final int kind) {
        this.kind = kind;
        this.counts = counts;
    }

    @Override
    public final Object a() {
        final int kind = this.kind;
        boolean b = false;
        final ScrollState counts = this.counts;
        switch (kind) {
            default: {
                if (counts.a.g() > 0) {
                    b = true;
                }
                return b;
            }
            case 0: {
                if (counts.a.g() < counts.f.g()) {
                    b = true;
                }
                return b;
            }
        }
    }
}
