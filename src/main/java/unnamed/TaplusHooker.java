/*
 * Intercepts several hooked methods through one Xposed hooker, with the branch fixed by the kind
 * given at construction. Kind 0 can suppress a recognition-menu call: a retained snapshot in
 * RecognitionRetention, read and claimed under RETENTION_LOCK, must match the hooked object and
 * request, and the bridge must then reply "keep". Kind 2 tracks nesting in module.sessionDepth so
 * that only the outermost "URL" call that yields a VIEW intent has its result replaced by
 * TaplusModule.launchSourceIntent. Kinds 1, 3 and the default always clear module.sourceHolder,
 * while kind 4 clears it only for clipboard intents, and each of these then runs the original
 * call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

public final class TaplusHooker implements XposedInterface.Hooker {

    /**
     * Selects the switch branch in intercept; any value other than 0 to 4 takes the default
     * branch.
     */
    public final int kind;
    public final TaplusModule module;
    public TaplusHooker(TaplusModule owner, int kind) {
        this.kind = kind;
        this.module = owner;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {

        int kind = this.kind;
        TaplusModule module = this.module;
        switch (kind) {
            case 0:
            // Recognition menu: skip the original call when the bridge asks to keep the menu shown.
            Object helper = chain.getThisObject();
            Object request = chain.getArg(0);
            // Starts false so that any ReflectiveOperationException or RuntimeException thrown
            // inside the try leaves the original call to run.
            boolean retain = false;
            try {
                if (helper != null && request != null && RecognitionRetention.isRecognitionRequest(request)) {
                        Object window = null;
                    RetentionSnapshot recognition;
                        // Reading the snapshot, checking its owner and setting consumed all happen
                        // under one lock, so two concurrent calls cannot both claim the same
                        // snapshot.
                        synchronized (RecognitionRetention.RETENTION_LOCK) {
                            recognition = RecognitionRetention.retentionSnapshot;
                            Object member = RecognitionRetention.findField(helper, "this$0").get(helper);
                            // The snapshot must be unconsumed and its serviceRef must still point
                            // at this exact object, which must also be a Context because it
                            // becomes the bridge call target.
                            if (recognition != null && !recognition.consumed
                                    && member == recognition.serviceRef.get()
                                    && member instanceof Context) {
                                window = member;
                            }
                            // A matching service is not enough: the snapshot must still be intact
                            // and the request must name the same injector package and activity,
                            // otherwise window is reset and nothing is retained.
                            if (window != null && RecognitionRetention.isRetentionSnapshotIntact(recognition)
                                 && RecognitionRetention.matchesInjectorToken(request, recognition.injectorPackage, recognition.injectorActivity)) {
                                    // Mark as consumed so the same recognition is retained at most once.
                                    recognition.consumed = true;
                            } else {
                                window = null;
                            }
                        }
                    // The bridge call is made outside the lock, so the snapshot can change while
                    // it runs; that is checked again afterwards.
                    if (window != null) {
                        Bundle session = new Bundle();
                        session.putString("source", recognition.injectorPackage);
                        session.putString("activity", recognition.injectorActivity);
                        session.putLong("shown_elapsed", recognition.retainedSince);
                        Bundle reply = BridgeTransport.call((Context) window, "recognition_menu_retain", session);
                        // Only a Boolean.TRUE under "keep" counts; a null reply, a missing key or
                        // any other type leaves retain false.
                        if (reply != null && Boolean.TRUE.equals(reply.get("keep"))) {
                            retain = true;
                            synchronized (RecognitionRetention.RETENTION_LOCK) {
                                // If the snapshot was replaced or stopped being intact during the
                                // bridge call, retention is dropped, although consumed stays set.
                                if (RecognitionRetention.retentionSnapshot != recognition || !RecognitionRetention.isRetentionSnapshotIntact(recognition)) {
                                        retain = false;
                                    }
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
            if (retain) {
                module.log(Log.INFO, "TaplusBridge", "recognition menu stage=retained");
                // Returning null without proceed skips the original method, so its caller receives
                // null.
                return null;
            }
            return chain.proceed();
            case 1:
                module.sourceHolder.clear();
                return chain.proceed();
            case 2: {
                int sentinel = TaplusModule.SENTINEL;
                // The depth is read before the increment, so only the outermost call sees 0; a
                // nested call sees 1 and returns the original result unchanged.
                int depth = ((Integer) module.sessionDepth.get()).intValue();
                module.sessionDepth.set(Integer.valueOf(depth + 1));
                try {
                    Object result = chain.proceed();
                    if (depth != 0 || !"URL".equals(chain.getArg(1))) {
                        return result;
                    }
                    Object context = chain.getArg(0);
                    if (!(context instanceof Context)) {
                        return result;
                    }
                    Context source = (Context) context;
                    Object intent = result;
                    if (!(intent instanceof Intent)) {
                        return result;
                    }
                    Intent link = (Intent) intent;
                    try {
                        // The intent is replaced only when isHostSupported accepts the source
                        // context and the action is VIEW; the link's data string is passed on to
                        // launchSourceIntent.
                        return !module.isHostSupported(source) || !"android.intent.action.VIEW".equals(link.getAction())
                                ? result
                                : TaplusModule.launchSourceIntent(source, link, null, link.getDataString(), null, false, false);
                    } catch (Throwable e) {
                        // compareAndSet lets only the first failure on this module log the warning
                        // (level 5 is Log.WARN); later failures fall back to the original intent
                        // silently.
                        if (module.probeStarted.compareAndSet(false, true)) {
                            module.log(
                                    5,
                                    "TaplusBridge",
                                    "Bridge unavailable; original intent preserved: " + e.getClass().getSimpleName());
                        }
                        return result;
                    }
                } finally {
                    // Runs even when proceed throws, putting the depth back to its value before
                    // this call.
                    module.setSessionDepth(depth);
                }
            }

            case 3:
                module.sourceHolder.clear();
                return chain.proceed();
            case 4:
                int sentinel = TaplusModule.SENTINEL;
                Object intent = chain.getArg(0);
                // Only an Intent argument that carries a "clipboard_data" extra clears the source
                // holder; any other argument goes straight to proceed.
                if (intent instanceof Intent && ((Intent) intent).hasExtra("clipboard_data")) {

                    module.sourceHolder.clear();
                }
                return chain.proceed();
            default:
                module.sourceHolder.clear();
                return chain.proceed();
        }
    }
}
