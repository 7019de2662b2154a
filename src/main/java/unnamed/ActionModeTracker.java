/*
 * Tracks ActionMode instances through weak references and, as a Supplier, hands out the current
 * TranslationBrowserTarget session only while the tracker was active within the last two seconds.
 * register adds each new mode once. It queues at most one TrackerTask on a shared single-thread
 * executor: isScheduled blocks more tasks while one is pending, and isRecent blocks scheduling
 * while the data is fresh. register and get both synchronize on the tracker, so the recency check
 * and the session read see one consistent state.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class ActionModeTracker implements Supplier {
    public static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "TaplusBridge-selection-actions"));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList actionModes = new ArrayList();
    public final ArrayList callbacks = new ArrayList();
    public final Context context;
    public final String tag;
    public boolean isActive;
    public boolean isScheduled;
    public TranslationBrowserTarget session;
    public long lastActiveTime;

    /**
     * Keeps the application context when there is one, so the tracker does not hold on to a
     * shorter-lived context passed in.
     */
    public ActionModeTracker(Context context, String tag) {
        Context applicationContext = context.getApplicationContext();
        this.context = (applicationContext != null) ? applicationContext : context;
        this.tag = tag;
    }

    /**
     * Example: with lastActiveTime 10000 and elapsedRealtime 11500 the gap is 1500, under 2000, so
     * this is recent; at 12000 the gap is exactly 2000 and it is no longer recent.
     */
    public final boolean isRecent() {
        return isActive && (SystemClock.elapsedRealtime() - lastActiveTime < 2000);
    }

    public final synchronized void register(ActionMode mode) {
        if (mode == null) return;

        actionModes.removeIf(new FilePredicate(4));

        // A mode is stored only when no existing entry matches it under ModeMatcher, and the weak
        // reference lets the mode be collected without an explicit unregister.
        if (actionModes.stream()
                .noneMatch(
                        new ModeMatcher(mode, 3))) {
            actionModes.add(new WeakReference<>(mode));
        }

        if (isRecent() || isScheduled) return;

        isScheduled = true;

        try {
            EXECUTOR.execute(new TrackerTask(this, 0));
        } catch (RuntimeException ignored) {
            // If the executor rejects the task, the flag is cleared so a later register call can
            // try to schedule again.
            isScheduled = false;
        }
    }

    @Override
    public final Object get() {
        TranslationBrowserTarget current;
        synchronized (this) {
            current = isRecent() ? session : null;
        }
        return current;
    }
}
