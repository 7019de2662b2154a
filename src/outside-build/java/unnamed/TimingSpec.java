/*
 * Returns fixed wa2 values on every call: g 0, b 300, c 400 and d 16.0f.
 */
package unnamed;

public final class TimingSpec implements wa2 {
    @Override
    public final long g() {
        return 0L;
    }

    @Override
    public final long b() {
        return 300L;
    }

    @Override
    public final long c() {
        return 400L;
    }

    @Override
    public final float d() {
        return 16.0f;
    }
}
