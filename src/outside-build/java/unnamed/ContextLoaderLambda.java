/*
 * Suspend-lambda body with two variants chosen by classId, each running one query on the stored
 * Context. Variant 0 returns Equality.z(context), and any other id returns
 * TranslateIntents.queryTranslateApps(context). h builds a fresh instance through o for the given
 * completion and runs its q with the unit value. q rethrows a failed incoming result before doing
 * the query.
 */
package unnamed;

import android.content.Context;

public final class ContextLoaderLambda extends jx1 implements t50 {
   public final Context $appContext;
   public final int classId;

   public ContextLoaderLambda(Context context, zn continuation, int classId) {
      // Arity 2 is handed to the base together with the continuation.
      super(2, continuation);
      this.classId = classId;
      this.$appContext = context;
   }

   @Override
   public final Object h(Object scope, Object continuation) {
      int classId = this.classId;
      z82 unit = z82.a;
      lp coroutineScope = (lp) scope;
      zn completion = (zn) continuation;
      switch (classId) {
         case 0:
            // Both branches are identical. The branch that matters is taken later in q, from the
            // classId that o copies.
            return ((ContextLoaderLambda) o(completion, coroutineScope)).q(unit);
         default:
            return ((ContextLoaderLambda) o(completion, coroutineScope)).q(unit);
      }
   }

   @Override
   public final zn o(zn completion, Object value) {
      switch (this.classId) {
         case 0:
            // The copy keeps the same Context and classId. The value argument is ignored.
            return new ContextLoaderLambda(this.$appContext, completion, 0);
         default:
            return new ContextLoaderLambda(this.$appContext, completion, 1);
      }
   }

   @Override
   public final Object q(Object result) {
      int classId = this.classId;
      Context context = this.$appContext;
      if (classId != 0) {
         DeepLinkUtils.rethrowIfFailure(result);
         return TranslateIntents.queryTranslateApps(context);
      } else {
         DeepLinkUtils.rethrowIfFailure(result);
         return Equality.z(context);
      }
   }
}
