package unnamed;

import android.os.RemoteException;

/**
 * Kind 2, on the Lens panel's signal thread: asks the Lens service to search the request's image
 * session again with query in mode (ILensService code 2); a failed call fails the request.
 */
public final class DragDeliveryTask implements Runnable {
    public final LensPanel panel;
    public final IServiceCallback service;
    public final LensServiceConnection request;
    public final String query;
    public final String mode;
    public final int kind;

    public DragDeliveryTask(LensPanel panel, IServiceCallback service, LensServiceConnection request, String query, String mode, int kind) {
        this.panel = panel;
        this.service = service;
        this.request = request;
        this.query = query;
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            service.onMessage(request.requestId, query, mode);
        } catch (RemoteException | RuntimeException failed) {
            LensPanel.mainHandler.post(new TimeoutRunnable(request, 2));
        }
    }
}
