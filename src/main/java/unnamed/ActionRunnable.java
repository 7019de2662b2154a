/*
 * Runs one of five jobs picked by kind, as a Runnable that can be posted to a handler or executor,
 * and casts first, second and third to that job's arguments in run(). Kinds 7, 8 and 9 serve the
 * Lens panel. Kind 7 builds a SurfaceView inside the panel's container and wires it to a
 * SurfaceSession holding the panel, service, request and a fresh random key. Kind 9 sends the
 * image descriptor and bundle to the service, and kind 8 reports a closed page by request id.
 * Kinds 1 and 2 serve DragActivity, and a kind with no case makes run() return without doing
 * anything.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One runnable for several unrelated tasks: kind picks the task and fixes how first, second and
 * third are cast, so a wrong pairing throws ClassCastException in run().
 *
 * Only DragActivity's kinds (1 connect to the runtime and hand it the drag token, 2 the retry) and
 * the Lens panel's kinds (7 embed the service's page in a SurfaceView, 8 tell the service a page
 * closed, 9 send the image to the Lens service) are built; the others stay in
 * src/outside-build/java/unnamed/ActionRunnable.java with their jobs.
 */
public final class ActionRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Set once in the constructor and never changed, so a posted instance always runs the same
     * branch with the same arguments.
     */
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
                // The descriptor is closed when the block exits, whether the send succeeded, was
                // skipped or threw.
                try (ParcelFileDescriptor descriptor = lensRequest.takeImageDescriptor()) {
                    // Sends only while the request is not yet bound and an image descriptor is
                    // available; otherwise the branch just closes what it took.
                    if (!lensRequest.bound && descriptor != null) {
                        service.onData(descriptor, bundle, new LensCallbackStub(lensRequest));
                        // If the request became bound during onData, the service also receives the
                        // request id through onStatus.
                        if (lensRequest.bound) {
                            service.onStatus(lensRequest.requestId);
                        }
                    }
                } catch (RemoteException | IOException | RuntimeException e) {
                    // Any remote, IO or runtime failure does not propagate; it posts a
                    // TimeoutRunnable of kind 2 for this request to the panel's main handler.
                    LensPanel.mainHandler.post(new TimeoutRunnable(lensRequest, 2));
                }
                return;
            }
            case 7: {
                LensPanel lensPanel = (LensPanel) this.first;
                LensServiceConnection lensRequest = (LensServiceConnection) this.second;
                FrameLayout frameLayout = (FrameLayout) this.third;
                // SDK 30 is Android 11, so the embedding path runs only on Android 11 and later.
                int sdkInt = Build.VERSION.SDK_INT;
                // All guards must hold: the request is still the panel's current session, a
                // disconnect was requested, the panel still uses this container, the request is
                // neither ready nor finished, and no page is embedded yet. Otherwise the run does
                // nothing, so a post that arrives after the session changed has no effect.
                if (sdkInt >= 30 && lensPanel.isCurrentSession(lensRequest) && lensRequest.disconnectRequested &&
                        lensPanel.rootContainer == frameLayout && !lensRequest.ready && !lensRequest.finished &&
                        lensPanel.embeddedPage == null) {
                    // A fresh random key ties this attempt to the SurfaceSession and to the
                    // panel's embeddedPageKey, and the same key is passed to onEmbedFailed if the
                    // attach fails.
                    String sessionToken = UUID.randomUUID().toString();
                    IServiceCallback service = lensRequest.lensService;
                    // With no service on the request, nothing is embedded and the panel is not
                    // notified.
                    if (service != null) {
                        View view = lensPanel.anchorView;
                        SurfaceSession viewCallbackHolder = new SurfaceSession();
                        viewCallbackHolder.panel = lensPanel;
                        viewCallbackHolder.service = service;
                        viewCallbackHolder.request = lensRequest;
                        viewCallbackHolder.key = sessionToken;
                        SurfaceAttachListener surfaceAttachListener = new SurfaceAttachListener(view, viewCallbackHolder);
                        // The listener is recorded on the panel before the attach checks, so
                        // embeddedPage is already set when the checks below fail and onEmbedFailed
                        // is called.
                        lensPanel.embeddedPage = surfaceAttachListener;
                        lensPanel.embeddedPageKey = sessionToken;
                        // Re-checks the SDK level and needs four things: the listener not
                        // released, no SurfaceView created yet, and both the anchor view and the
                        // container attached to a window.
                        if (
                                sdkInt >= 30 && !surfaceAttachListener.released && surfaceAttachListener.surfaceView ==
                                        null && view.isAttachedToWindow() && frameLayout != null && frameLayout.isAttachedToWindow()) {
                            surfaceAttachListener.container = frameLayout;
                            Context context = view.getContext();
                            surfaceAttachListener.surfaceView = new SurfaceView(context);
                            // Z-order on top draws the surface above the window's other content,
                            // and the focus settings let it take key and touch focus.
                            surfaceAttachListener.surfaceView.setZOrderOnTop(true);
                            surfaceAttachListener.surfaceView.setFocusable(true);
                            surfaceAttachListener.surfaceView.setFocusableInTouchMode(true);
                            surfaceAttachListener.surfaceView.setContentDescription("Google Lens \u5f53\u524d\u56fe\u7247\u4f1a\u8bdd");
                            // One listener is registered for the surface lifecycle, for the attach
                            // state of both the SurfaceView and the anchor view, and for layout
                            // changes of the SurfaceView.
                            surfaceAttachListener.surfaceView.getHolder().addCallback(surfaceAttachListener);
                            surfaceAttachListener.surfaceView.addOnAttachStateChangeListener(surfaceAttachListener);
                            view.addOnAttachStateChangeListener(surfaceAttachListener);
                            surfaceAttachListener.surfaceView.addOnLayoutChangeListener(new LayoutChangeListener(
                                    surfaceAttachListener, 0));
                            // -1 is MATCH_PARENT for both dimensions, so the surface fills the
                            // container.
                            frameLayout.addView(surfaceAttachListener.surfaceView,
                                    new FrameLayout.LayoutParams(-1, -1));
                            // Returns after a successful attach, so onEmbedFailed below runs only
                            // when the attach checks failed.
                            return;
                        }
                        lensPanel.onEmbedFailed(lensRequest, sessionToken);
                    }
                }
                return;
            }
            case 8: {
                IServiceCallback service = (IServiceCallback) this.first;
                LensServiceConnection lensRequest = (LensServiceConnection) this.second;
                String reason = (String) this.third;
                try {
                    // Remote and runtime failures of this close notice are ignored, so this branch
                    // does not report them.
                    service.onClose(lensRequest.requestId, reason);
                } catch (RemoteException | RuntimeException ignored) {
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
                // Forwards the context and the two strings to requestDragLaunch with its final
                // flag set to true.
                DragActivity.requestDragLaunch((Context) this.first, (String) this.second, (String) this.third, true);
                return;
            }
        }
    }
}
