/*
 * Listener whose onError rethrows the throwable unchanged, checked ones included, and whose clear
 * drops the held listener.
 */
package unnamed;

public final class RethrowingListener extends ListenerBase {
    public ListenerHolder listener;

    @Override
    public final void clear() {
        this.listener = null;
    }

    @Override
    public final void onError(Throwable th) {
        // This throw is never reached, because sneakyThrow always throws first.
        throw RethrowingListener.<RuntimeException>sneakyThrow(th);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
