/*
 * Handles a broadcast for a page controller. Under the controller's lock it resets load state and
 * may start a reload; any pending action runs after the lock is released.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The rest of ReceiverDispatcher.onReceive(): the PageController kind. Kind 0 is built in
// src/main/java/unnamed/ReceiverDispatcher.java.
final class ReceiverDispatcher {
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            default: {
                PageController controller = (PageController) this.target;
                Runnable pending;
                synchronized (controller.lock) {
                    // A closed controller ignores the broadcast entirely, including its pending
                    // action.
                    if (controller.closed) {
                        return;
                    }

                    // Reload: bumps the sequence, clears pending rules, evicts cache
                    controller.loadSeq++;
                    controller.pendingRules = null;
                    controller.cache.evictAll();

                    PageController controller2 = (PageController) this.target;
                    // The pending action is captured inside the lock but run outside it, so it
                    // never executes while controller.lock is held.
                    pending = controller2.pendingAction;
                    // Pages reload only when a result callback exists and no load is already
                    // running.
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
