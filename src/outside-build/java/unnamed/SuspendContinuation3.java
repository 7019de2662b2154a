/*
 * Continuation for a suspend call in SuspendOperations.execute. invokeSuspend stores the result,
 * sets the sign bit of resultState to mark a resume, and calls execute again.
 */
package unnamed;

public final class SuspendContinuation3 extends ContinuationImpl {
   public Object result;
   public int resultState;

   public SuspendContinuation3(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultState |= Integer.MIN_VALUE;
      SuspendOperations.execute(null, null, this);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
