/*
 * Launches block as a job in its own scope. c() first hands any running job a
 * CancellationException and then starts a new one, while d() and e() both call B on the current
 * job and drop it. The effect also serves as the scope's error-handler element under
 * ComposeKeys.H. An error goes to a dm handler in the failing context, then to the parent's
 * handler, or is rethrown when the parent has none.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class RestartableEffect implements me1, ErrorHandler {
   public LoggingErrorHandler job;
   public final zo parentContext;
   public final t50 block;
   public final yn scope;

   public RestartableEffect(zo parentContext, t50 block) {
      this.parentContext = parentContext;
      this.block = block;
      // The scope's context is parentContext combined with this object, which makes l the handler
      // for errors raised by the launched job.
      this.scope = UiHelpers.createScopeWithJob(parentContext.i(this));
   }

   @Override
   public final void c() {
      th0 current = this.job;
      if (current != null) {
         // initCause(null) fixes the cause as null, so it can no longer be set later.
         CancellationException exception = new CancellationException("Old job was still running!");
         exception.initCause(null);
         current.a(exception);
      }

      t50 block = this.block;
      // The new job replaces any previous one. Only one job reference is ever held.
      this.job = ComponentMatcher.I(this.scope, null, block, 3);
   }

   @Override
   public final void d() {
      th0 current = this.job;
      if (current != null) {
         current.B(new c50(1));
      }

      // Cleared so a later c() does not hand a CancellationException to a job already stopped
      // here.
      this.job = null;
   }

   @Override
   public final void e() {
      th0 current = this.job;
      if (current != null) {
         current.B(new c50(1));
      }

      this.job = null;
   }

   @Override
   public final yo getKey() {
      return ComposeKeys.H;
   }

   @Override
   public final zo i(zo context) {
      return MathUtils2.T(this, context);
   }

   @Override
   public final xo k(yo key) {
      return MathUtils2.G(this, key);
   }

   @Override
   public final void l(zo context, Throwable exception) throws Throwable {
      // A handler found under dm.f in the failing context goes through Equality.Q first, and the
      // parent handler is still consulted afterwards.
      dm handler = (dm) context.k(dm.f);
      if (handler != null) {
         Equality.Q(exception, new n3(9, handler, this));
      }

      ErrorHandler parentHandler = (ErrorHandler) this.parentContext.k(ComposeKeys.H);
      // With no parent handler, the exception is rethrown to the caller.
      if (parentHandler == null) {
         throw exception;
      }

      parentHandler.l(context, exception);
   }

   @Override
   public final Object o(t50 operation, Object initial) {
      // Folds over this single element by applying operation to the initial value and this.
      return operation.h(initial, this);
   }

   @Override
   public final zo s(yo key) {
      return MathUtils2.P(this, key);
   }
}
