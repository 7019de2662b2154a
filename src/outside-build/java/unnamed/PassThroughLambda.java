/*
 * Suspend step that rethrows a failed result and otherwise returns the result unchanged.
 */
package unnamed;

public final class PassThroughLambda extends RestrictedCoroutineContext {
   public PassThroughLambda(zn completion) {
      super(completion);
   }

   @Override
   public final Object q(Object result) {
      DeepLinkUtils.rethrowIfFailure(result);
      return result;
   }
}
