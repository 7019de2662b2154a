package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Asks the Lens service to put its page on the panel's SurfaceView (onConnect): the request id, the
 * page key, the SurfaceView's host token, its display id and size, and a callback for the answer. A
 * failed call is an embed failure of that page.
 */
public final class SurfaceSetupTask implements Runnable {
    public final SurfaceSession session;
    public final IServiceCallback service;
    public final LensServiceConnection request;
    public final String key;
    public final IBinder hostToken;
    public final int displayId;
    public final int width;
    public final int height;

    public SurfaceSetupTask(SurfaceSession session, IServiceCallback service, LensServiceConnection request, String key, IBinder hostToken, int displayId, int width, int height) {
        this.session = session;
        this.service = service;
        this.request = request;
        this.key = key;
        this.hostToken = hostToken;
        this.displayId = displayId;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        try {
            this.service.onConnect(this.request.requestId, this.key, this.hostToken, this.displayId, this.width, this.height,
                    new LensSurfaceCallbackStub(new LensTarget(this.session.panel), this.request, this.key));
        } catch (RemoteException | RuntimeException e) {
            LensPanel.mainHandler.post(() -> this.session.panel.onEmbedFailed(this.request, this.key));
        }
    }
}
