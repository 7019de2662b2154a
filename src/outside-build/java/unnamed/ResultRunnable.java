/*
 * Runnable that carries one capture request's arguments into a ScopeCaptureBridge and runs it. It
 * clears the bridge's dispatchPending flag and asks prepareCapture for a routing config. It then
 * stops if no config comes back, or stops if a failure was recorded and the request is not a scope
 * link probe. Otherwise it dispatches the capture with all stored values. On every exit, including
 * a thrown error, the bridge's pendingAction is taken, cleared and run.
 */
package unnamed;

public final class ResultRunnable implements Runnable {
    public final ScopeCaptureBridge host;
    public final long startTime;
    public final CaptureTarget source;
    public final RoutingConfig request;
    public final long timeout;
    public final long deadline;
    public final GestureSession options;
    public final RuntimeException failure;
    public final int attempt;
    public final String name;
    public final String mimeType;
    public final byte[] body;

    public ResultRunnable(ScopeCaptureBridge scopeCaptureBridge, long startTime, CaptureTarget captureTarget, RoutingConfig request, long timeout, long deadline, GestureSession options, RuntimeException failure, int attempt, String name, String mimeType, byte[] body) {
        this.host = scopeCaptureBridge;
        this.startTime = startTime;
        this.source = captureTarget;
        this.request = request;
        this.timeout = timeout;
        this.deadline = deadline;
        this.options = options;
        this.failure = failure;
        this.attempt = attempt;
        this.name = name;
        this.mimeType = mimeType;
        this.body = body;
    }

    @Override
    public final void run() {
        long startTime = this.startTime;
        CaptureTarget captureTarget = this.source;
        RoutingConfig request = this.request;
        long timeout = this.timeout;
        long deadline = this.deadline;
        GestureSession options = this.options;
        int attempt = this.attempt;
        String name = this.name;
        String mimeType = this.mimeType;
        byte[] body = this.body;
        ScopeCaptureBridge scopeCaptureBridge = this.host;
        // The flag is reset first, before preparation can return early or throw.
        scopeCaptureBridge.dispatchPending = false;

        try {
            RoutingConfig config = scopeCaptureBridge.prepareCapture(startTime, captureTarget, request, timeout, deadline, options);

            // A null config ends the run without dispatching, but the pending callback still runs.
            if (config == null) {
                PendingCallback pendingCallback = scopeCaptureBridge.pendingAction;
                scopeCaptureBridge.pendingAction = null;
                if (pendingCallback != null) {
                    pendingCallback.run();
                }
                return;
            }

            RuntimeException failure = this.failure;
            // A recorded failure is always logged with its description. It blocks dispatch only
            // for requests that are not scope link probes, so a probe is still dispatched after a
            // failure.
            if (failure != null) {
                scopeCaptureBridge.logStage("failed", ScopeCaptureBridge.describeFailure(failure));
                boolean scopeLinkProbe = request.scopeLinkProbe;
                if (!scopeLinkProbe) {
                    PendingCallback pendingCallback = scopeCaptureBridge.pendingAction;
                    scopeCaptureBridge.pendingAction = null;
                    if (pendingCallback != null) {
                        pendingCallback.run();
                    }
                    return;
                }
            }
            scopeCaptureBridge.dispatchScopeCapture(startTime, captureTarget, request, timeout, deadline, attempt, name, mimeType, body, options);

            // The callback is cleared from the bridge before it runs, so one stored action runs at
            // most once per taking.
            PendingCallback pendingCallback = scopeCaptureBridge.pendingAction;
            scopeCaptureBridge.pendingAction = null;
            if (pendingCallback != null) {
                pendingCallback.run();
            }
        } catch (Throwable th) {
            // A throwable from preparation, logging or dispatch still runs and clears the pending
            // callback, then is rethrown unchanged.
            PendingCallback pendingCallback = scopeCaptureBridge.pendingAction;
            scopeCaptureBridge.pendingAction = null;
            if (pendingCallback != null) {
                pendingCallback.run();
            }
            throw th;
        }
    }
}
