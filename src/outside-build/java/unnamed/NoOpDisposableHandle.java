/*
 * A single shared instance with no state: its parent is null, c always returns false, a does
 * nothing, and toString returns NonDisposableHandle.
 */
package unnamed;

public final class NoOpDisposableHandle implements rt, ai {
    public static final NoOpDisposableHandle INSTANCE = new NoOpDisposableHandle();

    @Override
    public final mh0 getParent() {
        return null;
    }

    @Override
    public final boolean c(Throwable th) {
        return false;
    }

    @Override
    public final void a() {
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
