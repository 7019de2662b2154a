/*
 * Base for coroutine lambdas that reports arity 2 from c(). When field e is null, toString uses
 * he1.a; otherwise it uses the inherited text.
 */
package unnamed;

public abstract class LambdaBase2 extends RestrictedCoroutineContext implements d60 {
   public final int arity;

   public LambdaBase2(zn completion) {
      super(completion);
      this.arity = 2;
   }

   @Override
   public final int c() {
      return this.arity;
   }

   @Override
   public final String toString() {
      String text;
      if (this.e == null) {
         text = he1.a(this);
      } else {
         text = super.toString();
      }

      return text;
   }
}
