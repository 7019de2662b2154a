package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.io.IOException;

/**
 * Kind 0, on the drag executor: takes the drag of token from the bridge (drag_take) and reads its
 * image, then hands both to BridgeContext.processDrag on the main thread. A drag that a newer one
 * replaced (its generation is no longer current) is dropped.
 */
public final class DragStartTask implements Runnable {
    public final BridgeContext owner;
    public final Context context;
    public final Object target;
    public final String token;
    public final long generation;
    public final int kind;

    public DragStartTask(BridgeContext owner, Context context, Object target, String token, long generation, int kind) {
        this.owner = owner;
        this.context = context;
        this.target = target;
        this.token = token;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (owner.dragGeneration.get() != generation) return;
        Bundle request = new Bundle();
        request.putString("token", token);
        Bundle drag;
        Bitmap image;
        try {
            drag = BridgeTransport.call(context, "drag_take", request);
            if (drag == null || drag.getString("source") == null) {
                throw new IllegalStateException(drag == null || drag.getString("reason") == null ? "drag_unavailable" : drag.getString("reason"));
            }
            image = ScopeCaptureBridge2.readDragImage(drag);
        } catch (IOException | RuntimeException failure) {
            owner.handleFailure(context, token, failure);
            return;
        }
        owner.mainHandler.post(() -> owner.processDrag(context, target, drag, token, generation, image));
    }
}
