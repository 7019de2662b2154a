/*
 * Cancels the wrapped task when disposed by removing its pending posts from the owner's handler; a
 * task that has already run is unaffected.
 */
package unnamed;

public final class DelayedTaskDisposable implements Disposable {
    public final HandlerOwner owner;
    public final PendingRunnable task;

    public DelayedTaskDisposable(HandlerOwner owner, PendingRunnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void dispose() {
        PendingRunnable runnable = this.task;
        this.owner.handler.removeCallbacks(runnable);
    }
}
