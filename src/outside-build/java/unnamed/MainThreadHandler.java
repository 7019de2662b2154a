/*
 * Bundles a handler on the main looper with a runnable that refers back to this instance, a
 * counter, and a mutable state that starts as false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    public final Handler handler;
    public final TaggedRunnable runnable;
    public int counter;
    public final ParcelableMutableState state;

    public MainThreadHandler() {
        this.handler = new Handler(Looper.getMainLooper());
        this.runnable = new TaggedRunnable(22, this);
        this.state = LensPayloadUtils.createMutableState(Boolean.FALSE);
    }
}
