package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

/**
 * Kind 0, posted when a pick of a capture source found no link (PickController.postRecognition):
 * claims the generation's probe once and asks the bridge to arm the link probe of the source app
 * ("probe_arm").
 */
public final class RecognitionReleaseTask implements Runnable {
    public final PickController controller;
    public final long generation;
    public final Object pick;
    public final int kind;

    public RecognitionReleaseTask(PickController controller, long generation, Object pick, int kind) {
        this.controller = controller;
        this.generation = generation;
        this.pick = pick;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (controller.lock) {
            if (!controller.active || controller.generation != generation || controller.currentSession == null
                    || controller.currentSession.pickObject != pick) return;
        }
        Context context = controller.getHostContext();
        if (!controller.isSupportedHost(context) || !controller.probeState.claim(generation)) return;
        try {
            Bundle request = new Bundle();
            request.putString("source", controller.getScopeIdentity());
            Bundle answer = BridgeTransport.call(context, "probe_arm", request);
            controller.module.log(Log.INFO, "TaplusBridge", "probe stage=arm reason="
                    + (answer != null && answer.containsKey("nonce") ? "none" : answer == null ? "empty_response" : answer.getString("reason", "unknown")));
        } catch (RuntimeException e) {
            controller.reportFailure(e);
        }
    }
}
