/*
 * Runs one deferred action whose target type is fixed by kind: kind 0 sets a Toggle to false, and
 * any other kind calls a Callable2.
 */
package unnamed;

public final class ActionTask {
 public final Object target;
 public final int kind;
 public ActionTask(TaskOwner owner, Object target, int kind) {
  this.kind = kind;
  this.target = target;
 }

 public final void run() {
  switch (this.kind) {
   case 0:
    ((Toggle)target).set(false);
    return;
    default:
   ((Callable2)target).call();
  }
 }
}
