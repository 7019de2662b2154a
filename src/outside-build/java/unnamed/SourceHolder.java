/*
 * SessionProvider that also exposes a BoundedCache through getSource.
 */
package unnamed;

public interface SourceHolder extends SessionProvider {
    BoundedCache getSource();
}
