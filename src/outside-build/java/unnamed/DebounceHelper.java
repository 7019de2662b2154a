/*
 * Bundles a main-looper Handler with show, hide and reset runnables, each built around this
 * helper, plus a stored callback; anything posted to the handler runs on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class DebounceHelper {
   public final Handler handler = new Handler(Looper.getMainLooper());
   public final ShowRunnable showRunnable = new ShowRunnable(this);
   public final HideRunnable hideRunnable = new HideRunnable(this);
   public final ResetRunnable resetRunnable = new ResetRunnable(this);
   public final Runnable callback;

   public DebounceHelper(RefreshTask callback) {
      this.callback = callback;
   }
}
