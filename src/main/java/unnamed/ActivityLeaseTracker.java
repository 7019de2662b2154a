/*
 * Keeps an identity set of activities, added on create, start and resume and removed on stop and
 * destroy, plus a count of leases handed out. Once both are empty it posts releaseTask on the
 * handler three seconds later. Every post uses the tracker itself as its token, so
 * removeCallbacksAndMessages(this) in releaseIfIdle clears the pending release and any lease
 * timeouts together. After release the state is final: activities are no longer tracked and
 * startLease returns the shared no-op lease. All of this state is read and written under the
 * tracker's monitor.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Tracks live activities and outstanding leases. Once no activity and no lease
 * remains, the release task is posted to run 3 seconds later.
 *
 * Leases are taken through acquireLease / startLease; a lease with a positive
 * timeout is closed by the handler when the timeout elapses.
 */
public final class ActivityLeaseTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Read by startLease; while it is null, every lease is the no-op lease and nothing is counted.
     */
    public static volatile ActivityLeaseTracker instance;

    public final Handler handler;
    public final LeaseListener listener;

    /**
     * Identity-based set, so activities are matched by reference, and adding the same activity
     * from several callbacks keeps one entry.
     */
    public final Set activities = Collections.newSetFromMap(new IdentityHashMap());
    /**
     * Number of leases handed out by startLease; any nonzero value blocks release.
     */
    public int activeCount;
    public boolean released;
    /**
     * Uptime in milliseconds of the last scheduled release; releaseIfIdle does nothing before it.
     */
    public long releaseDeadline;

    public static final EmptyCloseable noOpLease = new EmptyCloseable();

    public final Runnable releaseTask = this::releaseIfIdle;

    public ActivityLeaseTracker(Handler handler, LeaseListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final synchronized void scheduleRelease() {
        // Drops any earlier post first, so at most one release is pending and the three-second
        // wait restarts from now.
        handler.removeCallbacks(releaseTask);
        if (released || activeCount != 0 || !activities.isEmpty()) return;
        releaseDeadline = SystemClock.uptimeMillis() + 3000L;
        handler.postAtTime(releaseTask, this, releaseDeadline);
    }

    final void releaseIfIdle() {
        ActivityLeaseTracker scopeBlocker = this;
        synchronized (scopeBlocker) {
            if (scopeBlocker.released) {
                return;
            }
            // The conditions are checked again because an activity or lease may have arrived after
            // the post, and a run that comes before the deadline also does nothing.
            if (scopeBlocker.activeCount != 0 || !scopeBlocker.activities.isEmpty() || SystemClock.uptimeMillis() < scopeBlocker.releaseDeadline) {
                return;
            }
            scopeBlocker.released = true;
            scopeBlocker.handler.removeCallbacksAndMessages(scopeBlocker);

            // The listener runs while the monitor is still held, and at most once because released
            // is set above.
            scopeBlocker.listener.run();

        }
    }

    public final synchronized void trackActivity(Activity activity) {
        if (released) return;
        activities.add(activity);
        // A tracked activity cancels a pending release; release is scheduled again only from
        // onActivityStopped or onActivityDestroyed.
        handler.removeCallbacks(releaseTask);
    }

    public static CancellableResource acquireLease(long timeoutMillis) {
        if (timeoutMillis <= 0) {
            throw new IllegalArgumentException("positive_lease_timeout_required");
        }
        return startLease(timeoutMillis);
    }

    public static CancellableResource startLease(long timeoutMillis) {
        ActivityLeaseTracker tracker = instance;
        CancellableResource result;
        if (tracker == null) {
            result = noOpLease;
        } else {
            synchronized (tracker) {
                if (tracker.released) {
                    result = noOpLease;
                } else {
                    tracker.activeCount++;
                    tracker.handler.removeCallbacks(tracker.releaseTask);
                    ReleaseHandle handle = new ReleaseHandle(tracker);
                    // A non-positive timeout reaches this point only through a direct startLease
                    // call, and such a lease gets no timed close.
                    if (timeoutMillis > 0) {
                        tracker.handler.postAtTime(handle.delayedClose, tracker,
                            SystemClock.uptimeMillis() + timeoutMillis);
                    }
                    result = handle;
                }
            }
        }
        return result;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        trackActivity(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            activities.remove(activity);
            scheduleRelease();
        }
    }

    /**
     * Pausing does not remove the activity; only stop or destroy do.
     */
    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        trackActivity(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        trackActivity(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        synchronized (this) {
            activities.remove(activity);
            scheduleRelease();
        }
    }
}
