/*
 * Polls a bridge request until it is no longer accepted or a deadline passes, then posts a restore
 * callback to the main thread. Each instance performs one step. Mode 0 hands the work to the
 * host's single executor. Any other mode sends the request there, then either schedules a mode 0
 * step on the main handler after 100 ms or posts TaggedRunnable(13, callback).
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

public final class LinkWindowCheck implements Runnable {
    public final int mode;
    public final ScopeCaptureHook host;
    public final Context context;
    public final Bundle extras;
    /**
     * Compared with SystemClock.elapsedRealtime, so it is measured in milliseconds on that clock.
     */
    public final long deadline;
    public final WindowRestorer callback;

    public LinkWindowCheck(ScopeCaptureHook scopeCaptureHook, Context context, Bundle bundle, long deadline, WindowRestorer windowRestorer, int mode) {
        this.mode = mode;
        this.host = scopeCaptureHook;
        this.context = context;
        this.extras = bundle;
        this.deadline = deadline;
        this.callback = windowRestorer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ScopeCaptureHook scopeCaptureHook = this.host;
                scopeCaptureHook.singleExecutor.execute(new LinkWindowCheck(scopeCaptureHook, this.context, this.extras, this.deadline, this.callback, 1));
                break;
            default:
                Handler mainHandler = this.host.mainHandler;
                BaseBundle response = BridgeConnector.sendRequest(this.context, this.extras, "scope_link_window_check").response;
                // A null response counts as accepted, so polling continues until the deadline.
                // Once the deadline passes, the loop ends whatever the response says.
                boolean keepWaiting = SystemClock.elapsedRealtime() < this.deadline && (response == null || response.getBoolean("accepted"));
                long deadline = this.deadline;
                WindowRestorer windowRestorer = this.callback;
                if (keepWaiting) {
                    mainHandler.postDelayed(new LinkWindowCheck(this.host, this.context, this.extras, deadline, windowRestorer, 0), 100L);
                } else {
                    mainHandler.post(new TaggedRunnable(13, windowRestorer));
                }
                break;
        }
    }
}
