/*
 * Wraps a block in a suspend wrapper at construction, and runJob resumes it with z82.a. If
 * resuming throws, the error is first reported through resumeWith as a FailureResult and then
 * rethrown to the caller.
 */
package unnamed;

public final class CompositionJob extends LoggingErrorHandler {
   public final zn job;

   public CompositionJob(zo context, BiHandler block) {
      super(context, false);
      this.job = LensPayloadUtils.createSuspendWrapper(this, this, block);
   }

   @Override
   public final void runJob() {
      zn job = this.job;

      try {
         Equality.resumeCancellableWith(LensPayloadUtils.wrapInterceptedContinuation(job), z82.a);
         return;
      } catch (Throwable error) {
         this.resumeWith(new FailureResult(error));
         throw error;
      }
   }
}
