/*
 * Kinds 1 and 2 of the shared hooker. Kind 1 records whether a touch gesture was interrupted, for
 * receivers found in a WeakHashMap. Kind 2 resets the active menu session on key-down. Both always
 * call proceed and return its result.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import io.github.libxposed.api.XposedInterface;

import java.util.WeakHashMap;

// The rest of HookDispatcher5: kinds 1 (touch interruption) and 2 (menu key reset). They go back into the switch of src/main/java/unnamed/HookDispatcher5.java
// with their hooks.
public final class HookDispatcher5 implements XposedInterface.Hooker {
    public final Object intercept(XposedInterface.Chain chain) {
        MenuSession menuSession;
        switch (hookType) {
            case 1:
                WeakHashMap weakHashMap = (WeakHashMap) target;
                // The map is only looked up on the main thread. Elsewhere ruleStore stays null and
                // the call passes straight through.
                RuleStore ruleStore = Looper.myLooper() == Looper.getMainLooper() ? (RuleStore) weakHashMap.get(chain.getThisObject()) : null;
                if (ruleStore != null) {
                    Object arg = chain.getArg(0);
                    if (arg instanceof MotionEvent) {
                        int actionMasked = ((MotionEvent) arg).getActionMasked();
                        // Action 0 (down) starts a fresh gesture, and 3 (cancel) and 4 (outside)
                        // mark it interrupted.
                        if (actionMasked == 0) {
                            ruleStore.gestureInterrupted = false;
                        } else if (actionMasked == 3 || actionMasked == 4) {
                            ruleStore.gestureInterrupted = true;
                        }
                        Object proceed2 = chain.proceed();
                        // For move events (2), a true result from the original method also marks
                        // the gesture interrupted.
                        if (actionMasked == 2 && Boolean.TRUE.equals(proceed2)) {
                            ruleStore.gestureInterrupted = true;
                        }
                        return proceed2;
                    }
                }
                return chain.proceed();
            case 2:
                ModuleSupplier moduleSupplier = (ModuleSupplier) target;
                Object arg2 = chain.getArg(0);
                // Only a key-down (action 0) with a non-null menu controller triggers the reset.
                if ((arg2 instanceof KeyEvent) && ((KeyEvent) arg2).getAction() == 0 && (menuSession = moduleSupplier.owner.menuController) != null) {
                    menuSession.abandonOwner(menuSession.owner);
                    TaggedHolder taggedHolder = menuSession.touchTracker;
                    // The value is cleared while holding the holder's own monitor, in step with
                    // any code that synchronizes on it.
                    synchronized (taggedHolder) {
                        taggedHolder.value = null;
                    }
                    // activeTouchId takes the counter's current value without advancing it.
                    menuSession.activeTouchId = menuSession.nonceCounter.get();
                    menuSession.pendingScheduler.reset();
                    menuSession.menuController.reset();
                }
                return chain.proceed();
        }
    }
}
