/*
 * Processes a batch of input changes and returns three packed flags, and separately pushes indices
 * into three collaborators. Fields are untyped and cast at each use. collectVisible treats sizes
 * as yj0, cache as DependencyTracker and tracker as n80, while setRange casts them to w41 and il0,
 * so which method may be called depends on what was stored.
 */
package unnamed;

public final class ItemBoundsTracker {
   public boolean running;
   public Object sizes;
   public Object cache;
   public Object source;
   public Object tracker;

   public int collectVisible(ContractBridge event, a4 positionSource, boolean flag) {
      DependencyTracker dependencyTracker = (DependencyTracker) this.cache;
      n80 hitResult = (n80) this.tracker;
      // Reentrancy guard: a nested call during processing returns 0, meaning no flags are set.
      if (this.running) {
         return 0;
      }

      int handled;
      int movedWhileActive;
      int anyActive;
      try {
         // Set inside try so that finally clears it even if a step throws.
         this.running = true;
         ContractBridge changes = ((TaggedHolder) this.source).applyChanges(event, positionSource);
         hr0 pointers = (hr0) changes.f;
         // Every change is processed unless one of them has one of these two flags set.
         boolean processAll = true;
         int count = pointers.d();
         for (int index = 0; index < count; index++) {
            f81 change = (f81) pointers.e(index);
            if (change.d || change.h) {
               processAll = false;
               break;
            }
         }

         count = pointers.d();
         for (int index = 0; index < count; index++) {
            f81 change = (f81) pointers.e(index);
            // When processAll is false, only changes accepted by MathUtils2.u are fed to sizes.
            if (processAll || MathUtils2.u(change)) {
               ((yj0) this.sizes).B(change.c, (n80) this.tracker, change.i, true);
               // Results gathered in hitResult are passed to the tracker and then cleared, so the
               // next change starts from an empty result.
               if (!hitResult.e.h()) {
                  dependencyTracker.a(change.a, hitResult, MathUtils2.u(change));
                  hitResult.clear();
               }
            }
         }

         // Bit 0 is the DependencyTracker's own verdict on the converted batch.
         handled = dependencyTracker.b(changes, flag) ? 1 : 0;
         movedWhileActive = 0;
         count = pointers.d();
         for (int index = 0; index < count; index++) {
            f81 change = (f81) pointers.e(index);
            // Bit 1 is set when a change has a nonzero MathUtils2.U value and c() is also true.
            if (!MathUtils.b(MathUtils2.U(change, true), 0L) && change.c()) {
               movedWhileActive = 1;
               break;
            }
         }

         // Bit 2 is set when any change has c() true. For example, handled 1, moved 0 and active 1
         // pack to 1 | 0 | 4 = 5.
         anyActive = 0;
         count = pointers.d();
         for (int index = 0; index < count; index++) {
            if (((f81) pointers.e(index)).c()) {
               anyActive = 1;
               break;
            }
         }
      } finally {
         this.running = false;
      }

      // The three flags are packed into the low bits of the result.
      return handled | movedWhileActive << 1 | anyActive << 2;
   }

   /**
    * index goes to sizes and tracker, and end goes to cache. Log2.a is given a message when index
    * is negative.
    */
   public void setRange(int index, int end) {
      if (!(index >= 0)) {
         Log2.a("Index should be non-negative (" + index + ")");
      }

      ((w41) this.sizes).h(index);
      ((il0) this.tracker).a(index);
      ((w41) this.cache).h(end);
   }
}
