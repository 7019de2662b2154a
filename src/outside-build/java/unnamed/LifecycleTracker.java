/*
 * Single shared tracker that counts starts and dispatches lifecycle events through its registry.
 * On the first transition of startedCount to 1, it dispatches ON_RESUME and clears firstRun. On
 * later transitions to 1, it removes a pending resumeRunnable from handler, so handler must be set
 * by then.
 */
package unnamed;

import android.os.Handler;

public final class LifecycleTracker implements SessionProvider {
    public static final LifecycleTracker instance = new LifecycleTracker();
    public Handler handler;
    public final EventRegistry registry = new EventRegistry(this, true);
    public final TaggedRunnable resumeRunnable = new TaggedRunnable(21, this);
    public final TaggedHolder reportUtils = new TaggedHolder(25, this);
    public int startedCount = 0;
    public int createdCount = 0;
    public boolean delayedStop = true;
    public boolean firstRun = true;

    @Override
    public final EventRegistry getRegistry() {
        return this.registry;
    }

    public final void onStart() {
        int i = this.startedCount + 1;
        this.startedCount = i;
        // Only the move to exactly 1 acts. Further starts just count.
        if (i == 1) {
            if (this.firstRun) {
                this.registry.dispatch(LifecycleEvent.ON_RESUME);
                this.firstRun = false;
                return;
            }
            this.handler.removeCallbacks(this.resumeRunnable);
        }
    }
}
