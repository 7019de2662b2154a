package unnamed;

import android.view.ActionMode;

import java.lang.ref.WeakReference;

/** A selection menu click waiting for the bridge's selection_actions answer. */
public final class PendingAction {
    public final WeakReference<ActionMode> modeRef;
    public final TranslateResultCallback callback;

    public PendingAction(WeakReference<ActionMode> modeRef, TranslateResultCallback callback) {
        this.modeRef = modeRef;
        this.callback = callback;
    }
}
