package unnamed;

/**
 * A lease or resource released by close. Every implementation releases without checked
 * exceptions, so callers need not catch any.
 */
public interface CancellableResource extends AutoCloseable {
    @Override
    void close();
}
