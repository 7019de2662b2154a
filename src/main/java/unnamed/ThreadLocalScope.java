package unnamed;

/**
 * Restores the thread-local held by {@code holder} to its earlier state when closed.
 */
public final class ThreadLocalScope implements AutoCloseable {
   public final TaggedHolder holder;
   public final ProbeState previous;

   public ThreadLocalScope(TaggedHolder taskBuffer, ProbeState registry) {
      this.holder = taskBuffer;
      this.previous = registry;
   }

   @Override
   public final void close() {
      ThreadLocal threadLocal = (ThreadLocal)this.holder.value;
      ProbeState previousState = this.previous;
      // A null previous state removes the entry instead of storing null.
      if(previousState == null) {
         threadLocal.remove();
         return;
      }
      threadLocal.set(previousState);
   }
}
