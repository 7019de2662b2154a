package unnamed;

import android.os.RemoteException;

/** Kind 1: tells the Lens service the new size of the panel's SurfaceView (onSize). */
public final class SurfaceResizeTask implements Runnable {
    public final SurfaceSession session;
    public final IServiceCallback service;
    public final LensServiceConnection request;
    public final String key;
    public final int width;
    public final int height;
    public final int kind;

    public SurfaceResizeTask(SurfaceSession session, IServiceCallback service, LensServiceConnection request, String key, int width, int height, int kind) {
        this.session = session;
        this.service = service;
        this.request = request;
        this.key = key;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Errors from the remote resize call are ignored, as for the close call.
        try {
            this.service.onSize(this.width, this.height, this.request.requestId, this.key);
        } catch (RemoteException | RuntimeException ignored) {
        }
    }
}
