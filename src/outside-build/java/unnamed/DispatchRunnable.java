package unnamed;

import android.content.Context;

import java.util.ArrayList;

// The rest of DispatchRunnable: kinds 0, 1 and 2 and their constructors. They go back into
// src/main/java/unnamed/DispatchRunnable.java with the classes they run (DelayCalculator,
// BitmapUtil, RecognitionHookInstaller).
public final class DispatchRunnable implements Runnable {
    /**
     * Always kind 2. key holds the session string that isCurrent checks together with the
     * timestamp.
     */
    public DispatchRunnable(RecognitionHookInstaller recognitionHookInstaller, long l, String string, Object object, Object object2) {
        this.kind = 2;
        this.target = recognitionHookInstaller;
        this.timestamp = l;
        this.key = string;
        this.owner = object;
        this.argument = object2;
    }

    /**
     * The caller chooses kind: 0 expects a DelayCalculator target and 1 expects a BitmapUtil
     * target.
     */
    public DispatchRunnable(Object object, Context context, Object object2, String string, long l, int n) {
        this.kind = n;
        this.target = object;
        this.argument = context;
        this.owner = object2;
        this.key = string;
        this.timestamp = l;
    }

    public final void run() {
        int n = this.kind;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                } else {
                    RecognitionHookInstaller recognitionHookInstaller = (RecognitionHookInstaller)this.target;
                    long l = this.timestamp;
                    String string = (String)this.key;
                    Object object = this.owner;
                    Object object2 = this.argument;
                    // A stale session or timestamp does nothing.
                    if (!recognitionHookInstaller.isCurrent(string, l)) return;
                    ArrayList list = recognitionHookInstaller.hostBridge.snapshot();
                    DelayCalculator delayCalculator = DelayCalculator.instance;
                    if (delayCalculator != null) {
                        delayCalculator.bitmapUtil.updateEntries(object, object2, list);
                    }
                    // instance is read again because it may have been cleared after the update.
                    if ((delayCalculator = DelayCalculator.instance) == null) return;
                    BitmapUtil bitmapUtil = delayCalculator.bitmapUtil;
                    synchronized (bitmapUtil) {
                        OverlayState overlayState = bitmapUtil.current;
                        // The overlay is marked attached only while it is animating and not yet
                        // shown, for the same token, with either target matching.
                        if (overlayState != null && !overlayState.shown && overlayState.animating && overlayState.token == object
                                && (overlayState.target == object2 || overlayState.alternateTarget == object2)) {
                            overlayState.attached = true;
                        }
                    }
                }
            } else {
                ((BitmapUtil)this.target).dispatch((Context)this.argument, this.owner, (String)this.key, this.timestamp);
            }
        } else {
            ((DelayCalculator)this.target).process((Context)this.argument, this.owner, (String)this.key, this.timestamp, null, GestureDiagnostic.empty());
        }
    }

    }
}
