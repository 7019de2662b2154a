package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.ref.WeakReference;

// The rest of TaplusHooker: kind 0, the retained recognition menu. It goes back into the switch of
// src/main/java/unnamed/TaplusHooker.java with the retention hook.
public final class TaplusHooker implements XposedInterface.Hooker {
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        switch (kind) {
            case 0:
            // Recognition menu: skip the original call when the bridge asks to keep the menu shown.
            Object helper = chain.getThisObject();
            Object request = chain.getArg(0);
            boolean retain = false;
            try {
                // Any reflective or runtime failure is swallowed, and the original call proceeds.
                if (helper != null && request != null && BundleUtils.isRecognitionRequest(request)) {
                        Object window = null;
                    SplashWindowState recognition;
                        // The state is read and claimed under one lock, so a given splash state is
                        // consumed by at most one call.
                        synchronized (BundleUtils.lock) {
                            recognition = BundleUtils.splashState;
                            Object member = BundleUtils.findField(helper, "this$0").get(helper);
                            // Retain only when the helper's this$0 instance is, by identity, the
                            // Context held in the state.
                            if (recognition != null && !recognition.consumed
                                    && member == ((WeakReference<Object>) recognition.contextRef).get()
                                    && member instanceof Context) {
                                window = member;
                            }
                            if (window != null && BundleUtils.isCurrent(recognition)
                                 && BundleUtils.reporter(request, (String) recognition.source, (String) recognition.activity)) {
                                    // Mark as consumed so the same recognition is retained at most once.
                                    recognition.consumed = true;
                            } else {
                                window = null;
                            }
                        }
                    // The bridge request runs outside the lock, so the state may be replaced
                    // before the reply arrives.
                    if (window != null) {
                        Bundle session = new Bundle();
                        session.putString("source", (String) recognition.source);
                        session.putString("activity", (String) recognition.activity);
                        session.putLong("shown_elapsed", recognition.shownElapsed);
                        BaseBundle reply = BridgeConnector.sendRequest((Context) window, session, "recognition_menu_retain").extras;
                        if (reply != null && Boolean.TRUE.equals(reply.get("keep"))) {
                            retain = true;
                            synchronized (BundleUtils.lock) {
                                // Checked again after the reply: if the state was replaced or is
                                // no longer current, the original call proceeds.
                                if (BundleUtils.splashState != recognition || !BundleUtils.isCurrent(recognition)) {
                                        retain = false;
                                    }
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
            if (retain) {
                module.log(4, "TaplusBridge", "recognition menu stage=retained");
                // Returning null skips the hooked method entirely.
                return null;
            }
            return chain.proceed();

        }
    }
}
