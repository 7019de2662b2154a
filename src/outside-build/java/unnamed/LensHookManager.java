/*
 * Tracks which drag session is current and decides whether a SessionKey may still be acted on.
 * invalidate bumps a sequence counter and clears the current-key slot together, under the lock
 * object held in mode; clearIfCurrent clears the slot only while it still holds the given key.
 * isValid loads the active RoutingConfig through the bridge controller, while isValidWith takes
 * the config from the caller plus an extra condition. Both accept a key only when it is fresh, its
 * sequence still matches, and the config, owner, token and injection state all agree.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One class with three roles chosen by constructor. Fields are Object-typed and cast at use, so
 * each method works only on instances built by its matching constructor.
 */
// The rest of LensHookManager: the session role (the other generation's drag session keys, with
// TokenHolder, SessionKey, SessionOwner, InjectionState and BridgeController, absent). The
// reflection and Lens panel roles are built in src/main/java/unnamed/LensHookManager.java.
public final class LensHookManager {
    /**
     * Session role: the four collaborators go into the reused Object fields. dragState becomes the
     * sequence counter, displayContentField the current-key slot, and mode a private lock object.
     */
    public LensHookManager(TokenHolder dragInProgressField, ConfigSupplier tokenField, SwitchBooleanSupplier uidField, CaptureRequester displayIdMethod) {
        displayContentField = new AtomicReference();
        dragState = new AtomicLong();
        mode = new Object();
        this.dragInProgressField = dragInProgressField;
        this.tokenField = tokenField;
        this.uidField = uidField;
        this.displayIdMethod = displayIdMethod;
    }

    /**
     * Holding the lock makes the increment and the clear one step with respect to clearIfCurrent.
     * Any key carrying the old sequence value then fails the sequence comparison in isValid.
     */
    public void invalidate() {
        synchronized (mode) {
            ((AtomicLong) dragState).incrementAndGet();
            ((AtomicReference) displayContentField).set(null);
        }
    }

    public void clearIfCurrent(SessionKey dragRegion) {
        synchronized (mode) {
            AtomicReference atomicRef = (AtomicReference) displayContentField;
            // compareAndSet compares by identity. The loop retries only while the slot still holds
            // this very key after a failed swap, and it returns as soon as the slot holds anything
            // else, including null.
            while(!atomicRef.compareAndSet(dragRegion, null)) {
                if(atomicRef.get() != dragRegion) {
                    return;
                }
            }
        }
    }

    // A session is only accepted within 250 ms of its start and while its sequence number is still current.
    public boolean isValid(SessionKey key) {
        AtomicLong sequence = (AtomicLong) dragState;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long firstOffset = key.firstOffset;
            SessionOwner owner = key.owner;
            long sessionId = key.lastOffset;
            // delta must be non-negative, so a start later than the current reading is rejected.
            // For example, a start of 1000 passes at 1249 and fails at 1250.
            long delta = elapsedRealtime - firstOffset;

            // The sequence is checked here and again as the last test, so an invalidate that
            // happens while the config loads still rejects the key.
            if(delta >= 0 && delta < 250 && sequence.get() == sessionId) {
                BridgeController bridge = ((InjectionState) ((ConfigSupplier) tokenField).input)
                        .eventHost
                        .bridge
                        .controller;

                // A null controller or no active config rejects the key.
                RoutingConfig config = (bridge == null) ? null : bridge.loadActiveConfig();
                if(config != null && config.isTargetBuild() && config.enabled && config.recognition) {
                    // owner.height and owner.width divided by 100000, with integer truncation,
                    // must both equal config.userId. For example, a width of 1234567 gives 12.
                    if(config.userId == owner.height &&
                       owner.width / 100000 == config.userId &&
                       key.name.equals(config.configHash) &&
                       config.sourceScope.allows(owner.title) &&
                       InjectionState.isSessionCurrent((InjectionState) ((SwitchBooleanSupplier) uidField).target) &&
                       ((TokenHolder) dragInProgressField).token.get() == key.startTime &&
                       sequence.get() == sessionId) {
                        return true;
                    }
                }
            }
        } catch(RuntimeException ex) {
            return false;
        }
        return false;
    }

    /**
     * Applies the same checks as isValid, but with the caller's config instead of a loaded one,
     * plus condition. The condition runs only after every other test except the final sequence
     * recheck has passed. A null config throws inside the try, so it yields false.
     */
    public boolean isValidWith(SessionKey key, RoutingConfig config, ConditionalCheck condition) {
        AtomicLong sequence = (AtomicLong) dragState;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long firstOffset = key.firstOffset;
            SessionOwner owner = key.owner;
            long sessionId = key.lastOffset;
            long delta = elapsedRealtime - firstOffset;

            if(delta >= 0 && delta < 250 && sequence.get() == sessionId && config.isTargetBuild() && config.enabled && config.recognition) {
                if(config.userId == owner.height &&
                   owner.width / 100000 == config.userId &&
                   key.name.equals(config.configHash) &&
                   config.sourceScope.allows(owner.title) &&
                   InjectionState.isSessionCurrent((InjectionState) ((SwitchBooleanSupplier) uidField).target) &&
                   ((TokenHolder) dragInProgressField).token.get() == key.startTime &&
                   condition.getAsBoolean() &&
                   sequence.get() == sessionId) {
                    return true;
                }
            }
        } catch(RuntimeException ex) {
            return false;
        }
        return false;
    }


}
