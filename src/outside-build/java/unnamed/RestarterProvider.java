/*
 * Saved-state provider that keeps class entries in a LinkedHashSet, which drops duplicates and
 * keeps insertion order. When a() is called, it writes them into a new Bundle under
 * classes_to_restore.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class RestarterProvider implements rj1 {
    public final LinkedHashSet classes = new LinkedHashSet<>();

    public RestarterProvider(hf0 registry) {
        // Registers itself with the registry under the restarter key.
        registry.D("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle a() {
        Bundle bundle = UiComponents.bundleOf(Arrays.copyOf(new o41[0], 0));
        List list = vi.l0(classes);
        // putStringArrayList requires an ArrayList, so any other list returned by vi.l0 is copied
        // into one.
        bundle.putStringArrayList("classes_to_restore",
                list instanceof ArrayList ? (ArrayList) list : new ArrayList<>(list));
        return bundle;
    }
}
