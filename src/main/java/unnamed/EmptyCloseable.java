/*
 * A CancellableResource whose close() does nothing and holds no state.
 */
package unnamed;

public final class EmptyCloseable implements CancellableResource {
    @Override
    public final void close() {
        // no-op
    }
}
