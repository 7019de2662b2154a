package unnamed;

/**
 * The two timers of a Lens request. Kind 0, 8 s after Google's page or verification was sent to
 * the module app: when no report says it opened, the sheet comes back. Kind 1: the request took
 * too long and fails.
 */
public final class LensListener implements Runnable {
    public final LensServiceConnection request;
    public final int kind;

    public LensListener(LensServiceConnection request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        LensPanel panel = request.manager;
        if (kind == 1) {
            panel.onRequestFailed(request, "识图超时，请重试");
        } else if (panel.isCurrentSession(request) && request.finished) {
            request.finished = false;
            panel.resetRequestState(request);
            if (request.disconnectRequested) panel.showEmbeddedResult(request);
        }
    }
}
