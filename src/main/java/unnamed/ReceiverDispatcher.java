package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Dispatches broadcast-receiver callbacks to either SourceScopeHooks or PageController. Only kind 0
 * (the host's SOURCE_SCOPE_CHANGED receiver) is built; the PageController kind stays in
 * src/outside-build/java/unnamed/ReceiverDispatcher.java with the settings screens of the other
 * generation.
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
            default:
                throw new UnsupportedOperationException("kind " + kind);
        }
    }
}
