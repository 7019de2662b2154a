/*
 * Adapts a TaskHolder to a refresh listener: cancel stops its worker, and retryIfPending restarts
 * the worker only while a pending reference is held.
 */
package unnamed;

public final class RefreshTrigger implements RefreshListener {
   public final TaskHolder task;

   public RefreshTrigger(TaskHolder task) {
      this.task = task;
   }

   @Override
   public final void cancel() {
      task.worker.cancel();
   }

   @Override
   public final void retryIfPending() {
      TaskHolder holder = this.task;
      if ((PendingRef) holder.pending.get() != null) {
         holder.worker.restart();
      }
   }
}
