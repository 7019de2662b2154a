/*
 * Delays another value operator by a fixed offset. The measured duration grows by the offset;
 * before the offset elapses resolve returns velocity and restore returns start. After that, calls
 * are forwarded with the time shifted back. Equality and hashing cover both base and offset.
 */
package unnamed;

public final class OffsetTransition implements ValueOperator {
   public final ValueOperator base;
   public final long offset;

   public OffsetTransition(ValueOperator base, long offset) {
      this.base = base;
      this.offset = offset;
   }

   @Override
   public final boolean isReversed() {
      return base.isReversed();
   }

   @Override
   public final long measure(Cursor2 start, Cursor2 end, Cursor2 velocity) {
      return base.measure(start, end, velocity) + offset;
   }

   @Override
   public final Cursor2 resolve(long time, Cursor2 start, Cursor2 end, Cursor2 velocity) {
      long offset = this.offset;
      // With an offset of 100, a time of 150 reaches the base as 50, while 40 returns early.
      if (time < offset) {
         return velocity;
      }
      return base.resolve(time - offset, start, end, velocity);
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof OffsetTransition)) {
         return false;
      }
      OffsetTransition other = (OffsetTransition) o;
      return other.offset == offset && EqualityUtils.areEqual(other.base, base);
   }

   @Override
   public final Cursor2 restore(long time, Cursor2 start, Cursor2 end, Cursor2 velocity) {
      long offset = this.offset;
      if (time < offset) {
         return start;
      }
      return base.restore(time - offset, start, end, velocity);
   }

   @Override
   public final int hashCode() {
      int hash = base.hashCode() * 31;
      return Long.hashCode(offset) + hash;
   }
}
