package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Dispatches broadcast-receiver callbacks to either SourceScopeHooks or PageController.
 */
public final class ReceiverDispatcher extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    // kind 0: target is a SourceScopeHooks; any other kind: a PageController
    public ReceiverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            case 0: {
                SourceScopeHooks p0 = (SourceScopeHooks) this.target;
                Handler handler = p0.handler;
                TaggedRunnable r = p0.scopeLoader;
                // Removing before posting collapses repeated broadcasts into a single pending
                // scope load.
                handler.removeCallbacks(r);
                handler.post(r);
                return;
            }
            default: {
                PageController controller = (PageController) this.target;
                Runnable pending;
                synchronized (controller.lock) {
                    // A closed controller ignores every later broadcast.
                    if (controller.closed) {
                        return;
                    }

                    // Reload: bumps the sequence, clears pending rules, evicts cache
                    controller.loadSeq++;
                    controller.pendingRules = null;
                    controller.cache.evictAll();

                    PageController controller2 = (PageController) this.target;
                    // The pending action is read under the lock but run after it is released, so
                    // the lock is not held while it runs.
                    pending = controller2.pendingAction;
                    // A new load starts only when a result callback is set and no load is running.
                    if (controller2.resultCallback != null && !controller2.loading) {
                        controller2.loadPages();
                    }
                }

                if (pending != null) {
                    pending.run();
                }
                return;
            }
        }
    }
}
