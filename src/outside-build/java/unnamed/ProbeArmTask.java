/*
 * Arms one capture probe, run as a task, typically via a Handler. It makes a new ProbeSession the
 * current one and ends any probe it replaces. It checks that the session is still live and that
 * capture is available, then asks the bridge for a nonce bound to this user. Finally it sends the
 * arm broadcast with an acknowledgement callback and a 6-second timeout. Every failure ends the
 * probe through finish with a reason, and errors are logged only with a known reason or a generic
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public final class ProbeArmTask implements Runnable {
    public final Context context;
    public final Object session;
    public final String source;
    public final long startedAt;
    public final long recognitionAt;
    public final SessionValidCheck sessionValid;
    public final CardSink cardSink;
    public final StateSink stateSink;
    public final GeometryStore geometryStore;
    public final Handler handler;

    public ProbeArmTask(
            Context context,
            Object session,
            String source,
            long startedAt,
            long recognitionAt,
            SessionValidCheck sessionValid,
            CardSink cardSink,
            StateSink stateSink,
            GeometryStore geometryStore,
            Handler handler) {
        this.context = context;
        this.session = session;
        this.source = source;
        this.startedAt = startedAt;
        this.recognitionAt = recognitionAt;
        this.sessionValid = sessionValid;
        this.cardSink = cardSink;
        this.stateSink = stateSink;
        this.geometryStore = geometryStore;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ProbeSession probe = new ProbeSession(
                context,
                session,
                source,
                startedAt,
                recognitionAt,
                sessionValid,
                cardSink,
                stateSink,
                geometryStore,
                handler);
        // Make this probe the current one and end the probe it replaces.
        ProbeSession replaced = (ProbeSession) ContextHolder2.current.getAndSet(probe);
        // The previous probe is finished as replaced before the new one is checked, so at most one
        // probe is current even if this one fails at once.
        if (replaced != null) {
            replaced.finish(null, "replaced");
        }
        try {
            // A non-positive recognition time means no recognition happened for this session,
            // which is treated as stale.
            if (recognitionAt <= 0L) {
                probe.finish(null, "stale_session");
                return;
            }
            if (!sessionValid.getAsBoolean()) {
                probe.finish(null, "stale_session");
                return;
            }
            if (!probe.isCaptureAvailable()) {
                probe.finish(null, "cancelled");
                return;
            }
            Bundle request = new Bundle();
            request.putString("source", source);
            BaseBundle response = TapPlusRecognitionUtils.call(
                    context, request, "probe_arm");
            probe.nonce = response == null ? null : response.getString("nonce");
            // A missing reply leaves the nonce null and the user at -1. Since the uid divided by
            // 100000 is never negative, such a reply always fails the check below.
            probe.userId = response == null ? -1 : response.getInt("user", -1);
            // The reply must carry a valid nonce and this process's user.
            if (!CaptureBridge.isValidNonce(probe.nonce)
                    || probe.userId != (android.os.Process.myUid() / 100000)) {
                // Thrown into the catch below, so a bad reply ends the probe as
                // geometry_unavailable.
                throw new IllegalStateException("capability");
            }
            probe.reportStatus("waiting_release", "waiting_release");
            probe.started = ProbeChannel.open(session, source, startedAt);
            ContextCallback callback = new ContextCallback(probe, handler);
            Bundle launch = probe.started.newBundle();
            launch.putAll(probe.buildBundle());
            if (recognitionAt > 0L) {
                launch.putLong("recognition_at", recognitionAt);
            }
            // The acknowledgement carries a callback bound to this probe and handler, so the reply
            // is delivered on the same handler.
            launch.putParcelable("ack", ContextHolder2.createAck(callback));
            // The timeout is scheduled before the broadcast is sent, so the probe still ends if no
            // acknowledgement ever comes.
            handler.postDelayed(probe.timeoutTask, 6_000L);
            // Setting the package to android limits delivery to receivers in the system package.
            context.sendBroadcast(new Intent("io.github.sampledev.taplusbridge.PROBE_ARM")
                    .setPackage("android")
                    .putExtras(launch));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            Log.i("TaplusBridge", "probe stage=geometry_failed reason="
                    + safeGeometryFailureReason(exception.getMessage())
                    + " exception=" + exception.getClass().getSimpleName());
            probe.finish(null, "geometry_unavailable");
        }
    }

    // Only known failure reasons are logged as they are; anything else is reported generically.
    private static String safeGeometryFailureReason(String message) {
        if (message == null) {
            return "geometry_unavailable";
        }
        switch (message) {
            case "host_window_missing":
            case "unsupported_covering_window":
            case "window_alpha_invalid":
            case "card_bounds_missing":
            case "host_window_moved":
            case "probe_closed":
            case "card_point_missing":
            case "card_bounds_outside_screen":
            case "host_window_contract":
            case "main_thread_required":
            case "host_window_hidden":
            case "window_restore_failed":
            case "card_point_expired":
            case "source_activity_missing":
            case "source_changed":
            case "host_window_changed":
            case "display_changed":
            case "probe_context_changed":
            case "unsupported_display":
                return message;
            default:
                return "geometry_unavailable";
        }
    }
}
