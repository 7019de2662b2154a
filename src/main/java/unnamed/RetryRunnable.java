/*
 * Retries a take on a ScopeCaptureHook in two hops. Kind 0 only posts a kind-1 copy of itself,
 * with the same fields, onto the hook's singleExecutor. Kind 1 then calls handleTakeResult with
 * the stored context, target, token and start time.
 */
package unnamed;

import android.content.Context;

public final class RetryRunnable implements Runnable {
    public final ScopeCaptureHook owner;
    public final Context context;
    public final Object target;
    public final long startTime;
    public final int attempt;
    public final String token;
    public final int kind;

    public RetryRunnable(ScopeCaptureHook owner, Context context, Object target, String token, long startTime, int attempt, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
        this.target = target;
        this.token = token;
        this.startTime = startTime;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        if(this.kind != 0) {
            // The attempt count is raised by one here, not when the copy is made, so the copy made
            // by kind 0 carries the same attempt.
            this.owner.handleTakeResult(this.context, this.target, this.token, this.startTime, this.attempt + 1);
        } else {
            ScopeCaptureHook hook = this.owner;
            hook.singleExecutor.execute(new RetryRunnable(hook, this.context, this.target, this.token, this.startTime, this.attempt, 1));
        }
    }
}
