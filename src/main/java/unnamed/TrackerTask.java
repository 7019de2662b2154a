package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.ActionMode;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0, on ActionModeTracker.EXECUTOR: asks the bridge which browser and translator the scoped
 * app's selection menu offers (selection_actions), then on the main thread keeps the answer as the
 * tracker's session for 2 s, hands it to the clicks that waited for it and has the registered
 * action modes prepare their menus again, now with the items.
 */
public final class TrackerTask implements Runnable {
    public final ActionModeTracker tracker;
    public final int kind;

    public TrackerTask(ActionModeTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        TranslationBrowserTarget target;
        try {
            Bundle request = new Bundle();
            request.putString("source", tracker.tag);
            target = TranslationBrowserTarget.fromBundle(BridgeTransport.call(tracker.context, "selection_actions", request));
        } catch (RuntimeException unavailable) {
            target = null;
        }
        TranslationBrowserTarget answer = target;
        tracker.mainHandler.post(() -> {
            List<PendingAction> waiting;
            List<ActionMode> modes = new ArrayList<>();
            synchronized (tracker) {
                tracker.session = answer;
                tracker.isActive = answer != null;
                tracker.lastActiveTime = SystemClock.elapsedRealtime();
                tracker.isScheduled = false;
                waiting = new ArrayList<>(tracker.callbacks);
                tracker.callbacks.clear();
                for (Object registered : tracker.actionModes) {
                    ActionMode mode = (ActionMode) ((WeakReference<?>) registered).get();
                    if (mode != null) modes.add(mode);
                }
            }
            for (PendingAction pending : waiting) {
                if (pending.modeRef.get() != null) pending.callback.accept(answer);
            }
            if (answer != null) for (ActionMode mode : modes) mode.invalidate();
        });
    }
}
