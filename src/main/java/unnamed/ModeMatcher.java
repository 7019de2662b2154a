package unnamed;

import android.view.ActionMode;

import java.lang.ref.WeakReference;
import java.util.function.Predicate;

/**
 * Matches the entries of an ActionModeTracker that belong to mode: kinds 1, 3 and 4 test its
 * registered action modes (weak references), kinds 2 and 5 its queued clicks (PendingAction).
 */
public final class ModeMatcher implements Predicate<Object> {
    public final ActionMode mode;
    public final int kind;

    public ModeMatcher(ActionMode mode, int kind) {
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public boolean test(Object entry) {
        WeakReference<?> reference = kind == 2 || kind == 5 ? ((PendingAction) entry).modeRef : (WeakReference<?>) entry;
        return reference.get() == mode;
    }
}
