/*
 * Ties an owner's saver to a lifecycle: attach registers this binding and puts the saver into a
 * cache under tag, and an ON_DESTROY event clears the flag and removes the observer so attach can
 * run again.
 */
package unnamed;

public final class LifecycleBinding implements RequestHandler, AutoCloseable {
    public final String tag;
    public final OwnerHolder owner;
    public boolean attached;

    public LifecycleBinding(String tag, OwnerHolder owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void close() {
    }

    public final void attach(BoundedCache cache, LifecycleRegistry registry) {
        // getClass() makes a null argument throw before any state changes.
        cache.getClass();
        registry.getClass();
        // A second attach before ON_DESTROY only logs a warning.
        if (!this.attached) {
            this.attached = true;
            registry.register(this);
            cache.put(this.tag, (BundleSaver) this.owner.ref.saver);
            return;
        }
        Logger.warn("Already attached to lifecycleOwner");
    }

    @Override
    public final void handleRequest(SessionProvider owner, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            this.attached = false;
            owner.getLifecycle().removeObserver(this);
        }
    }
}
