/*
 * Wraps a Scope4 and returns it as the spec, while isActive always reports false.
 */
package unnamed;

public final class DelegatingScope
        implements ActionHolder {
    public final Scope4 delegate;

    public DelegatingScope(Scope4 scope4) {
        this.delegate = scope4;
    }

    @Override
    public Scope4 getSpec() {
        return this.delegate;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
