/*
 * Continuation frame for StateRestarter.restart: on resumption it stores the result, sets the sign
 * bit of label and re-enters restart with this frame.
 */
package unnamed;

public final class SuspendRestartState extends ContinuationBase {
   public SourceHandle handle;
   public RestartEntry entry;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      label |= 0x80000000;
      return StateRestarter.restart(null, 0L, this);
   }

   public SuspendRestartState(Continuation continuation) {
      super(continuation);
   }
}
