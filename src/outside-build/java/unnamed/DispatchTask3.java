/*
 * Runs one of several posted jobs chosen by caseId, each casting owner, context, arg1 and arg2 to
 * its own types. Cases 1 and 4 forward their arguments to DelayCalculator.calculate and
 * BitmapUtil.probeStage. Case 2 sends drag_choose through BridgeConnector and logs or fails by the
 * reply; case 3 polls a drag gesture and delivers only a released gesture whose ids match. Case 5
 * resolves a scope entry and posts case 6 after 64 ms; case 6 sends scope_link_window_ready and
 * then schedules a LinkWindowCheck or closes the entry. Case 8 runs a callback and may request a
 * page refresh.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;


import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One Runnable for several posted tasks. caseId picks the branch and fixes how owner, context,
 * arg1 and arg2 are cast.
 *
 * Cases 7 (Lens session page setup) and 9 (the Lens panel's surface callback) are built in
 * src/main/java/unnamed/DispatchTask3.java.
 */
public final class DispatchTask3 implements Runnable {
    public final int caseId;
    public final Object owner;
    public final Object context;
    public final Object arg1;
    public final Object arg2;

    /**
     * Stores each parameter under its own name, unlike the other constructor, which puts its
     * second parameter in arg1 and its third in context.
     */
    public DispatchTask3(Object owner, Context context, Object arg1, Object arg2, int i) {
        this.caseId = i;
        this.owner = owner;
        this.context = context;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public DispatchTask3(Object activity, Object strategy, Object context, Object resolvedClass, int i) {
        this.caseId = i;
        this.owner = activity;
        this.arg1 = strategy;
        this.context = context;
        this.arg2 = resolvedClass;
    }

    @Override
    public final void run() {
        int i = caseId;
        switch (i) {
            case 1:
                ((DelayCalculator) owner).calculate((Context) this.context, arg1, (TrackedRequest) arg2);
                return;
            case 2:
                DelayCalculator calculator = (DelayCalculator) owner;
                TrackedRequest trackedRequest = (TrackedRequest) arg1;
                Context context2 = (Context) this.context;
                Bundle cache = (Bundle) arg2;
                // Both guards must still match this TrackedRequest, first the serial and then the
                // payload handle; otherwise the task stops without logging.
                if (calculator.serial.get() != trackedRequest.serial) {
                    return;
                }
                try {
                    // The payload is read with get(null), which can throw IllegalAccessException;
                    // that exception is handed to fail below.
                    if (calculator.payloadHandle.get(null) != trackedRequest.payload) {
                        return;
                    }
                    // Taken just before the IPC so ipc_ms measures only sendRequest; Math.max
                    // keeps it from going below 0.
                    long before = SystemClock.elapsedRealtime();
                    ConnectionResult dragResult = BridgeConnector.sendRequest(context2, cache, "drag_choose");
                    ConnectionState state = dragResult.state;
                    BaseBundle result = dragResult.extras;
                    // When there is no reply, NOT_CONNECTED fails with drag_not_connected; any
                    // other state logs outcome_unknown and posts a ReplyRunnable instead of
                    // failing. For example, 12 ms gives " outcome=outcome_unknown ipc_ms=12".
                    if (state != ConnectionState.REPLIED) {
                        ConnectionState notConnected = ConnectionState.NOT_CONNECTED;
                        String outcome = " outcome=" + (state == notConnected ? "not_connected" : "outcome_unknown") + " ipc_ms=" + Math.max(0, SystemClock.elapsedRealtime() - before);
                        calculator.logStage(trackedRequest, "choice_launch", outcome);
                        if (state == notConnected) {
                            calculator.fail(context2, null, new IllegalStateException("drag_not_connected"));
                        } else {
                            calculator.handler.post(new ReplyRunnable(context2, 0));
                        }
                    } else if (!result.getBoolean("accepted")) {
                        calculator.logStage(trackedRequest, "choice_launch", " outcome=declined");
                        calculator.fail(context2, null, new IllegalStateException("drag_choice"));
                    } else {
                        calculator.logStage(trackedRequest, "chooser_started", " outcome=accepted ipc_ms=" + Math.max(0, SystemClock.elapsedRealtime() - before));
                    }
                } catch (IllegalAccessException failure) {
                    calculator.fail(context2, null, failure);
                }
                return;
            case 3:
                BitmapUtil bitmapUtil = (BitmapUtil) owner;
                OverlayWindow activity = (OverlayWindow) arg1;
                StyleSnapshot strategy = (StyleSnapshot) this.context;
                String strategyName = (String) arg2;
                // The poll and the delivery decision both run while holding the BitmapUtil's lock,
                // including the sendRequest IPC.
                synchronized (bitmapUtil) {
                    if (bitmapUtil.isActive(activity)) {
                        Bundle request = new Bundle();
                        request.putString("token", activity.token);
                        ConnectionResult pollResult = BridgeConnector.sendRequest(activity.context, request, "drag_gesture_poll");
                        StyleSnapshot polled = BitmapUtil.parse(pollResult.extras, activity.packageName, activity.token, activity.activityName);
                        // Delivers only a released gesture whose gestureId and sessionToken both
                        // equal the passed snapshot's; a null parse or any mismatch discards the
                        // window.
                        if (polled == null || !"released".equals(polled.phase) || !strategy.gestureId.equals(polled.gestureId) || !strategy.sessionToken.equals(polled.sessionToken)) {
                            bitmapUtil.discard(activity);
                        } else if (bitmapUtil.shouldDeliver(activity)) {
                            try {
                                BitmapUtil.deliver(activity.timeout, new Continuation2(bitmapUtil, activity, strategyName, 5));
                            } catch (RuntimeException failure) {
                                bitmapUtil.reportStage("delivery_failed", failure.getClass().getSimpleName());
                            }
                        }
                    }
                }
                return;
            case 4:
                BitmapUtil bitmapUtil2 = (BitmapUtil) owner;
                Context context3 = (Context) this.context;
                Object activity2 = arg1;
                String token2 = (String) arg2;
                bitmapUtil2.getClass();
                // probeStage receives the time at which this task ran as its last argument.
                bitmapUtil2.probeStage(context3, activity2, token2, SystemClock.elapsedRealtime());
                return;
            case 5:
                HookRegistry registry = (HookRegistry) owner;
                Object activity3 = arg1;
                Context context4 = (Context) this.context;
                Bundle cache2 = (Bundle) arg2;
                ScopeEntry resolved;
                try {
                    // Reflective and runtime failures from resolve are both logged as link_window,
                    // and case 6 is then never posted.
                    resolved = ProbeChannel.resolve(activity3);
                    // context4 is typed Context, so the first constructor is chosen: context holds
                    // it, arg1 the bundle and arg2 the entry, matching case 6's casts.
                    registry.mainHandler.postDelayed(new DispatchTask3(registry, context4, cache2, resolved, 6), 64L);
                } catch (ReflectiveOperationException failure) {
                    registry.logFailure("link_window", failure);
                } catch (RuntimeException failure) {
                    registry.logFailure("link_window", failure);
                }
                return;
            case 6:
                HookRegistry registry2 = (HookRegistry) owner;
                Context context5 = (Context) this.context;
                Bundle result2 = (Bundle) arg1;
                ScopeEntry resolvedEntry = (ScopeEntry) arg2;
                ConnectionResult readyResult = BridgeConnector.sendRequest(context5, result2, "scope_link_window_ready");
                BaseBundle readyExtras = readyResult.extras;
                // Only an accepted reply starts the check: a LinkWindowCheck runs 100 ms later
                // with a deadline 8000 ms past now, so 50000 gives 58000. Otherwise the entry is
                // closed quietly and any exception from closing is ignored.
                if (readyExtras != null && readyExtras.getBoolean("accepted")) {
                    long deadline = 8000L + SystemClock.elapsedRealtime();
                    registry2.mainHandler.postDelayed(new LinkWindowCheck(registry2, context5, result2, deadline, resolvedEntry, 0), 100L);
                } else {
                    try {
                        Strings.closeQuietly(resolvedEntry);
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 8:
                Callable2 callback = (Callable2) owner;
                PageController pageController = (PageController) arg1;
                State flagState = (MutableState) this.context;
                MutableState valueState = (MutableState) arg2;
                // The callback always runs; a refresh wrapping valueState is requested only when
                // flagState holds true, and that value must be a non-null Boolean.
                callback.call();
                if (((Boolean) flagState.getValue()).booleanValue()) {
                    pageController.requestRefresh(new FunctionWrapper(valueState, 0));
                }
                return;
        }
    }
}
