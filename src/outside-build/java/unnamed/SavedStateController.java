/*
 * Links an hj1 key-value owner to a BoundedCache saved-state source and a uo0 controller, both
 * created lazily. The constructor first reads any Bundle stored under the registry key and
 * restores from it right away. It then registers a provider under that same key. Key checks,
 * lookups and provider registration pass straight through to the owner.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;

public final class SavedStateController implements gj1, SourceHolder {

    public final hj1 owner;
    public BoundedCache savedState;
    public uo0 controller;

    @Override
    public final ea registerProvider(String key, Callable2 block) {
        return this.owner.a(key, block);
    }

    @Override
    public final BoundedCache getSource() {
        // Passing null builds an empty cache if none exists yet; the result is field g of that
        // cache, cast to BoundedCache.
        BoundedCache source = (BoundedCache) this.restoreState(null).g;
        return source;
    }

    @Override
    public final boolean containsKey(Object key) {
        return this.owner.c(key);
    }

    @Override
    public final Map getValues() {
        return this.owner.d();
    }

    @Override
    public final Object getValue(String key) {
        return this.owner.e(key);
    }

    @Override
    public final uo0 getController() {
        uo0 existing = this.controller;
        // Created on the first request and reused on every later one.
        if(existing == null) {
            existing = new uo0(this, false);
            this.controller = existing;
        }
        return existing;
    }

    public final BoundedCache restoreState(Bundle savedStateBundle) {
        BoundedCache source = this.savedState;
        // Only the first call builds the cache and restores it; later calls ignore their bundle,
        // so restored data must arrive on that first call.
        if(source == null) {
            source = new BoundedCache(new SavedStateRegistryAttacher(this, new CallableTask(2, this)));
            this.savedState = source;
            source.B(savedStateBundle);
        }
        return source;
    }

    public SavedStateController(hj1 owner) {
        super();
        this.owner = owner;
        Bundle bundle = null;
        hj1 owner2 = this.owner;
        Object bundleOrNull = owner2.e("androidx.savedstate.SavedStateRegistry");
        // Anything stored under the key that is not a Bundle is treated as absent, and the cache
        // is then left for lazy creation.
        if(bundleOrNull instanceof Bundle) {
            bundle = (Bundle)bundleOrNull;
        }
        if(bundle != null) {
            this.restoreState(bundle);
        }
        owner2.a("androidx.savedstate.SavedStateRegistry", new CallableTask(1, this));
    }
}
