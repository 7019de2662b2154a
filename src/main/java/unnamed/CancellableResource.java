package unnamed;

/**
 * Because close may throw checked exceptions, DisposeAction rethrows them unwrapped.
 */
public interface CancellableResource extends AutoCloseable {
    @Override
    void close();
}
