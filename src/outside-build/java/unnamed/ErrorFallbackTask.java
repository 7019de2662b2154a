/*
 * Failure handler that tries to resubmit a request through a th0 scheduler. On l it gets a next
 * token from th0.T and offers it to c0. If there is no token or c0 declines, it sends a dq0 event
 * through the request and tries once more. A second miss passes H's result to x. k always reports
 * false.
 */
package unnamed;

public final class ErrorFallbackTask extends ph0 {
    public final bi token;
    public final sh0 request;
    public final Object payload;
    public final th0 scheduler;

    public ErrorFallbackTask(th0 scheduler, sh0 request, bi initial, Object payload) {
        this.scheduler = scheduler;
        this.request = request;
        this.token = initial;
        this.payload = payload;
    }

    @Override
    public final boolean k() {
        return false;
    }

    @Override
    public final void l(Throwable ignoredException) {
        bi initial = this.token;
        bi next = th0.T(initial);
        th0 scheduler = this.scheduler;
        sh0 request = this.request;
        Object payload = this.payload;
        if (next == null || !scheduler.c0(request, next, payload)) {
            request.e.e(new dq0(2), 2);
            bi next2 = th0.T(initial);
            if (next2 == null || !scheduler.c0(request, next2, payload)) {
                scheduler.x(scheduler.H(request, payload));
                return;
            }
        }
    }
}
