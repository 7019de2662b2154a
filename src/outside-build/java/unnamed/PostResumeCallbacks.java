/*
 * Per-activity callbacks, registered by ActivityCallbacks, that report post-resume and post-start
 * events to the shared LifecycleTracker.
 */
package unnamed;

import android.app.Activity;

import java.util.Objects;

public final class PostResumeCallbacks extends ActivityLifecycleAdapter {
    final LifecycleTracker tracker;

    public PostResumeCallbacks(LifecycleTracker lifecycleTracker) {
        this.tracker = lifecycleTracker;
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        Objects.requireNonNull(activity);
        this.tracker.onStart();
    }

    @Override
    public final void onActivityPostStarted(Activity activity) {
        Objects.requireNonNull(activity);
        LifecycleTracker lifecycleTracker = this.tracker;
        int i = lifecycleTracker.createdCount + 1;
        lifecycleTracker.createdCount = i;
        // Only the first started activity after a delayed stop dispatches ON_START, for example
        // when createdCount goes 0→1 with delayedStop set.
        if (i == 1 && lifecycleTracker.delayedStop) {
            lifecycleTracker.registry.dispatchEvent(LifecycleEvent.ON_START);
            lifecycleTracker.delayedStop = false;
        }
    }
}
