/*
 * Runs one step of drag handling on a worker thread, and the constructor that was used picks the
 * step. The seven-argument constructor sets mode 1, which only forwards everything to
 * BridgeContext.processDrag. The other sets mode 0, which sends the drag's token, text and links
 * to the bridge as "drag_complete", logs queue and IPC times, and posts a DragDeliveryTask
 * carrying the returned token to the main handler. In mode 0, work stops early, and failures are
 * reported, only while the request is still the context's active one.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;

import io.github.libxposed.api.XposedModule;

import java.util.ArrayList;
import java.util.List;

public final class DragCompleteTask implements Runnable {
    /**
     * 0 for the constructor that takes a TrackedRequest and a link list, 1 for the one that takes
     * a GestureDiagnostic.
     */
    public final int mode;
    /**
     * Holds a TrackedRequest in mode 0; in mode 1 it is passed on untouched to processDrag.
     */
    public final Object action;
    public final Context context;
    /**
     * Holds a List<String> of links in mode 0 and a GestureDiagnostic in mode 1; run casts it
     * according to the mode.
     */
    public final Object links;
    public final BridgeContext host;
    public final Object payload;
    /**
     * In mode 0 this is the time the task was queued, used for worker_queue_ms.
     */
    public final long startTimeMs;
    public final String text;

    public DragCompleteTask(BridgeContext host, Context context, Object payload, String text, long startTimeMs, Object action, GestureDiagnostic diagnostic) {
        this.mode = 1;
        this.host = host;
        this.context = context;
        this.payload = payload;
        this.text = text;
        this.startTimeMs = startTimeMs;
        this.action = action;
        this.links = diagnostic;
    }

    @Override
    public final void run() {
        BaseBundle reply;
        switch (this.mode) {
            case 0:
                TrackedRequest action = (TrackedRequest) this.action;
                long queuedAtMs = this.startTimeMs;
                String text = this.text;
                List<String> links = (List) this.links;
                Context context = this.context;
                Object payload = this.payload;
                BridgeContext bridgeContext = this.host;
                // Drop the work if a newer request has replaced this one
                if (bridgeContext.activeRequestId.get() != action.id) {
                    return;
                }
                try {
                    // For example, queued at 1000 ms and started at 1035 ms gives
                    // worker_queue_ms=35; Math.max keeps the value from going below zero.
                    bridgeContext.logStage(action, "drag_complete_started", " worker_queue_ms=" + Math.max(0L, SystemClock.elapsedRealtime() - queuedAtMs));
                    Bundle request = new Bundle();
                    request.putString("token", action.token);
                    request.putString("text", text);
                    // The list is copied into an ArrayList because putStringArrayList only accepts
                    // that type.
                    request.putStringArrayList("links", new ArrayList<>(links));
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    try {
                        reply = BundleUtils.callBridge(context, request, "drag_complete");
                    } finally {
                        bridgeContext.logStage(action, "drag_complete", " links=" + links.size() + " ipc_ms=" + Math.max(0L, SystemClock.elapsedRealtime() - elapsedRealtime));
                    }
                    // A missing reply or reply token becomes an IllegalStateException, which the
                    // catch below turns into a reported failure.
                    if (reply == null || reply.getString("token") == null) {
                        throw new IllegalStateException("drag_expired");
                    }
                    ((XposedModule) bridgeContext.module).log(4, "TaplusBridge", "drag delivery stage=recognition_complete action=" + action.action + " links=" + links.size() + " elapsed_ms=" + Math.max(0L, SystemClock.elapsedRealtime() - action.startedAtMs));
                    Bundle delivery = new Bundle();
                    delivery.putString("token", reply.getString("token"));
                    // Only the token from the bridge's reply goes on to the delivery step on the
                    // main thread.
                    bridgeContext.mainHandler.post(new DragDeliveryTask(bridgeContext, action, payload, context, delivery, 1));
                } catch (RuntimeException e) {
                    // The active id is checked again because a newer request may have replaced
                    // this one during the IPC; failures of a replaced request are dropped
                    // silently.
                    if (bridgeContext.activeRequestId.get() == action.id) {
                        bridgeContext.handleFailure(context, null, e);
                    }
                }
                return;
            default:
                BridgeContext bridge = this.host;
                bridge.processDrag(this.context, this.payload, this.text, this.startTimeMs, this.action, (GestureDiagnostic) this.links);
                return;
        }
    }

    public DragCompleteTask(BridgeContext host, TrackedRequest action, long startTimeMs, String text, List<String> links, Context context, Object payload) {
        this.mode = 0;
        this.host = host;
        this.action = action;
        this.startTimeMs = startTimeMs;
        this.text = text;
        this.links = links;
        this.context = context;
        this.payload = payload;
    }
}
