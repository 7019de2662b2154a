/*
 * A continuation that stores the value it is resumed with, sets the top bit of stateBits, and
 * re-enters owner.resume with two zero arguments and itself.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
   public final ContinuationOwner owner;
   public Object result;
   public int stateBits;

   public SuspendingContinuation(ContinuationOwner owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // OR-ing Integer.MIN_VALUE sets only bit 31 and leaves the lower bits unchanged.
      this.stateBits |= -2147483648;
      return this.owner.resume(0L, 0L, this);
   }
}
