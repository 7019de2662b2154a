package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One runnable for several unrelated tasks: kind picks the task and fixes how first, second and
 * third are cast, so a wrong pairing throws ClassCastException in run().
 *
 * Only DragActivity's kinds (1 connect to the runtime and hand it the drag token, 2 the retry) and
 * the Lens panel's kind 9 (send the image to the Lens service) are built; the others stay in
 * src/outside-build/java/unnamed/ActionRunnable.java with their jobs.
 */
public final class ActionRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                LensServiceConnection lensRequest = (LensServiceConnection) this.first;
                IServiceCallback service = (IServiceCallback) this.second;
                Bundle bundle = (Bundle) this.third;
                // A null descriptor skips both calls; otherwise try-with-resources closes it after
                // the calls, whether or not they succeed.
                try (ParcelFileDescriptor descriptor = lensRequest.takeImageDescriptor()) {
                    if (!lensRequest.bound && descriptor != null) {
                        service.onData(descriptor, bundle, new LensCallbackStub(lensRequest));
                        // bound is checked again after onData; onStatus is sent only if it became
                        // true during that call.
                        if (lensRequest.bound) {
                            service.onStatus(lensRequest.requestId);
                        }
                    }
                } catch (RemoteException | IOException | RuntimeException e) {
                    // Any failure posts a TimeoutRunnable to the main handler.
                    LensPanel.mainHandler.post(new TimeoutRunnable(lensRequest, 2));
                }
                return;
            }
            case 1: {
                DragActivity dragActivity = (DragActivity) this.first;
                Context context = (Context) this.second;
                String text = (String) this.third;
                DispatchTask3 dispatchTask3 = new DispatchTask3(dragActivity, new AtomicBoolean(), context, text, 0);
                RuntimeClient.connect(context, dispatchTask3);
                // The same task is given to the runtime connection and posted to run after 900 ms;
                // both paths share one AtomicBoolean.
                dragActivity.mainHandler.postDelayed(dispatchTask3, 900L);
                return;
            }
            case 2: {
                DragActivity.requestDragLaunch((Context) this.first, (String) this.second, (String) this.third, true);
                return;
            }
        }
    }
}
