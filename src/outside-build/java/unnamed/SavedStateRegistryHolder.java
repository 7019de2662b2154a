/*
 * Holds saved state for a set of entries. restore merges any earlier restored bundle with the
 * bundle cached under the saved-state-handles key, then forces the lazily built store into
 * existence. getArguments builds a fresh bundle from the restored state plus each store entry's
 * own non-empty bundle, keyed by its id. It then clears restored, so the next restore reads the
 * cache again.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class SavedStateRegistryHolder implements BundleProvider {
    public final BoundedCache cache;
    public final LazyValue lazy;
    public Bundle restoredState;
    public boolean restored;

    public SavedStateRegistryHolder(BoundedCache boundedCache, BaseActivity baseActivity) {
        // Null-checks the cache argument before it is stored.
        boundedCache.getClass();
        this.cache = boundedCache;
        this.lazy = new LazyValue(new ActivityCallable(baseActivity, 6));
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = ActionRunner.createBundle(Arrays.copyOf(new KeyedEntry[0], 0));
        Bundle restoredState = this.restoredState;
        if (restoredState != null) {
            bundle.putAll(restoredState);
        }

        // Entry bundles are written after the restored state, so an id present in both keeps the
        // entry's current bundle.
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedStore) this.lazy.getValue()).entries.entrySet()) {
            String restorationId = (String) entry.getKey();
            Bundle saved = ((BundleSaver) ((StateEntry) entry.getValue()).holder.saver).getArguments();
            // Empty bundles are skipped, which leaves any restored value for that id in place.
            if (!saved.isEmpty()) {
                restorationId.getClass();
                bundle.putBundle(restorationId, saved);
            }
        }

        // Clearing the flag lets a later restore merge the cache again.
        restored = false;
        return bundle;
    }

    public final void restore() {
        // Runs at most once between calls to getArguments, which clear the flag.
        if (!this.restored) {
            Bundle saved = this.cache.getBundle("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle merged = ActionRunner.createBundle(Arrays.copyOf(new KeyedEntry[0], 0));
            Bundle previous = this.restoredState;
            if (previous != null) {
                merged.putAll(previous);
            }

            if (saved != null) {
                // Cached values overwrite earlier restored values that have the same key.
                merged.putAll(saved);
            }

            this.restoredState = merged;
            this.restored = true;
            // Forces the lazily created store into existence.
            this.lazy.getValue();
        }
    }
}
