package unnamed;

import android.content.Context;

/**
 * caseId 0 hands off to owner.ioExecutor by posting a case-1 copy of itself. Any other case calls
 * scheduleNativeRetry with attempt increased by one.
 */
public final class RetryRunnable2 implements Runnable {
    public final int attempt;
    public final Context context;
    public final int caseId;
    public final boolean flag;
    public final long delayMillis;
    public final String name;
    public final ScopeCaptureHook owner;

    public RetryRunnable2(ScopeCaptureHook owner, Context context, String name, long delayMillis, boolean flag, int attempt, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.delayMillis = delayMillis;
        this.flag = flag;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0 -> owner.ioExecutor.execute(new RetryRunnable2(owner, context, name, delayMillis, flag, attempt, 1));
            default -> owner.scheduleNativeRetry(context, name, delayMillis, flag, attempt + 1);
        }
    }
}
