package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.ui.TransitActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One redeemed ticket of TransitActivity: its request, the SessionTask that thaws the target on its own
 * executor, and the outcome the activity launches from. It outlives configuration changes.
 */
public final class TransitSession {
    public final Bundle extras;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TimeoutTask timeout = new TimeoutTask(this);
    public final AtomicBoolean launchStarted = new AtomicBoolean();
    public final AtomicBoolean originalBlocked = new AtomicBoolean();
    public CancellableResource blocker;
    public Future<?> task;
    /** The activity showing this session; set and cleared under the session's lock. */
    public TransitActivity host;
    /** The target the thaw was done for; launchTarget checks it against the current rules. */
    public volatile LaunchPlanner.Plan target;
    public volatile boolean ready;
    public volatile boolean failed;
    public volatile boolean closed;
    public volatile String errorMessage;

    public TransitSession(Bundle extras) {
        this.extras = extras;
    }

    /** On the main thread: records what SessionTask found and lets the activity act on it. */
    public void deliver(LaunchPlanner.Plan target, String message, boolean delivered) {
        handler.removeCallbacks(timeout);
        if (closed || ready || failed) return;
        this.target = target;
        if (delivered) {
            ready = true;
        } else {
            failed = true;
            errorMessage = message;
        }
        showOutcome();
    }

    /** Tells the activity, if one is showing, to launch or show the error. */
    public void showOutcome() {
        TransitActivity activity;
        synchronized (this) {
            activity = host;
        }
        if (activity != null) activity.launchTarget();
    }

    /** When the outcome cannot reach the main thread, the session only lets the process go. */
    public void fallback() {
        releaseBlocker();
    }

    public synchronized void releaseBlocker() {
        if (blocker != null) {
            blocker.close();
            blocker = null;
        }
    }

    /** Stops the thaw and the timeout and lets the process go; a second call does nothing more. */
    public void release() {
        closed = true;
        handler.removeCallbacks(timeout);
        if (task != null) task.cancel(true);
        executor.shutdownNow();
        releaseBlocker();
    }
}
