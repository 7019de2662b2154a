/*
 * E returns false for every throwable; the handle goes to oh0 unchanged.
 */
package unnamed;

public final class NonCancellableHandler extends oh0 {
    @Override
    public final boolean E(Throwable th) {
        return false;
    }

    public NonCancellableHandler(mh0 handle) {
        super(handle);
    }
}
