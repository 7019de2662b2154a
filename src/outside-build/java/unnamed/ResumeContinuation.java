/*
 * Continuation frame for ResumeOps.await: invokeSuspend stores the resumed result, sets the sign
 * bit of label, and re-enters await with this same frame.
 */
package unnamed;

public final class ResumeContinuation extends ContinuationImpl {
   public ResumeOwner owner;
   public ResumeTarget target;
   public Object result;
   public int label;

   public ResumeContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= 0x80000000;
      return ResumeOps.await(null, null, this);
   }
}
