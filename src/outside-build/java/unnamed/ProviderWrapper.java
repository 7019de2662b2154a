/*
 * Wraps a Provider as a ProviderSource, keeping it as delegate.
 */
package unnamed;

public final class ProviderWrapper implements ProviderSource {
    public final Provider delegate;

    public ProviderWrapper(Provider p) {
        this.delegate = p;
    }
}
