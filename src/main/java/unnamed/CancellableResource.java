package unnamed;

/**
 * A lease of ActivityLeaseTracker. Closing one never throws, so it can be closed on any path.
 */
public interface CancellableResource extends AutoCloseable {
    @Override
    void close();
}
