/*
 * Activity lifecycle callbacks that keep the counters of a shared LifecycleTracker. When a pause
 * brings startedCount to zero, the tracker's resumeRunnable is posted 700 ms later. When a stop
 * brings createdCount to zero after firstRun, ON_STOP is dispatched and delayedStop is set. Before
 * each activity is created, PostResumeCallbacks are registered on it to handle the matching start
 * and resume side.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.Objects;

public final class ActivityCallbacks extends ActivityLifecycleAdapter {
    final LifecycleTracker tracker;

    public ActivityCallbacks(LifecycleTracker lifecycleTracker) {
        this.tracker = lifecycleTracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        LifecycleReportFragment lifecycleReportFragment;
        // Below API 29, the report fragment found by its fixed tag gets the tracker's
        // delayedDispatch as its listener. requireNonNull throws if that fragment is not present.
        if (Build.VERSION.SDK_INT < 29) {
            int i = LifecycleReportFragment.classMarker;
            Fragment findFragmentByTag = activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            Objects.requireNonNull(findFragmentByTag);
            lifecycleReportFragment = (LifecycleReportFragment) findFragmentByTag;
            lifecycleReportFragment.processListener = tracker.delayedDispatch;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Objects.requireNonNull(activity);
        LifecycleTracker lifecycleTracker = this.tracker;
        int i = lifecycleTracker.startedCount - 1;
        lifecycleTracker.startedCount = i;
        // Only the step down to zero schedules work. With two paused activities the count goes
        // 2→1→0, and only the second pause posts the runnable.
        if (i == 0) {
            Handler handler = lifecycleTracker.handler;
            Objects.requireNonNull(handler);
            handler.postDelayed(lifecycleTracker.resumeRunnable, 700L);
        }
    }

    @Override
    public final void onActivityPreCreated(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        ActivityApi29.registerLifecycleCallbacks(activity, new PostResumeCallbacks(this.tracker));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Objects.requireNonNull(activity);
        LifecycleTracker lifecycleTracker = this.tracker;
        int i = lifecycleTracker.createdCount - 1;
        lifecycleTracker.createdCount = i;
        // ON_STOP is sent only once firstRun is set. delayedStop tells PostResumeCallbacks to send
        // ON_START when the count climbs back to 1.
        if (i == 0 && lifecycleTracker.firstRun) {
            lifecycleTracker.registry.dispatchEvent(LifecycleEvent.ON_STOP);
            lifecycleTracker.delayedStop = true;
        }
    }
}
