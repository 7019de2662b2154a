/*
 * Two-argument composable callback that stores the arguments of one of three calls and replays the
 * matching call on invoke. Each constructor fixes kind, and the slots first to fourth hold
 * different types per kind, so the casts in invoke rely on each kind keeping its own constructor's
 * layout. The composer argument is passed through and the result is always Unit.INSTANCE.
 */
package unnamed;

public final class DispatchLambda2 implements BiHandler {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final int flags;

   public DispatchLambda2(ComposableLambdaImpl lambda, ChannelCloser closer, Object second, Object fourth, int flags) {
      this.kind = 0;
      this.first = lambda;
      this.third = closer;
      this.second = second;
      this.fourth = fourth;
      this.flags = flags;
   }

   public DispatchLambda2(Boolean value, Object second, SessionProvider provider, ContentBuilder content, int flags) {
      this.kind = 1;
      this.first = value;
      this.second = second;
      this.third = provider;
      this.fourth = content;
      this.flags = flags;
   }

   public DispatchLambda2(String text, int flags, IntRange range, MainThreadHandler handler, ContentBuilder content, int changed) {
      this.kind = 2;
      this.first = text;
      this.flags = flags;
      this.third = range;
      this.second = handler;
      this.fourth = content;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // Kind 0 applies "| 1" after Flags.changedBits and kind 1 applies it before. Kind 2 passes
      // flags as a plain argument and gives changedBits a fixed 4103. In kind 2 the handler sits
      // in second and the range sits in third.
      switch (this.kind) {
         case 0:
            ((ComposableLambdaImpl)this.first).invokeWithReceiver((ChannelCloser)this.third, this.second, this.fourth, composer, Flags.changedBits(this.flags) | 1);
            break;
         case 1:
            DeepLinkUtils.composeSession((Boolean)this.first, this.second, (SessionProvider)this.third, (ContentBuilder)this.fourth, composer, Flags.changedBits(this.flags | 1));
            break;
         default:
            ComponentMatcher.matchComponent((String)this.first, this.flags, (IntRange)this.third, (MainThreadHandler)this.second, (ContentBuilder)this.fourth, composer, Flags.changedBits(4103));
      }

      return Unit.INSTANCE;
   }
}
