/*
 * Builds a boolean mask as long as items, with only selectedIndex set. The mask goes into a
 * MutableState in mode 0 or to a Consumer in mode 1, and the constructor used fixes the mode.
 * Three items with selectedIndex 1 give [false, true, false]. An index outside 0..size-1 gives all
 * false, and an empty list an empty array.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

public final class SelectionMaskLambda implements Callable2 {
   public final int mode;
   public final List items;
   public final int selectedIndex;
   public final Object target;

   public SelectionMaskLambda(int selectedIndex, MutableState target, List items) {
      this.mode = 0;
      this.items = items;
      this.selectedIndex = selectedIndex;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      int mode = this.mode;
      Unit unit = Unit.INSTANCE;
      int selectedIndex = this.selectedIndex;
      List items = this.items;
      Object target = this.target;
      switch (mode) {
         case 0:
            {
               MutableState state = (MutableState) target;
               int size = items.size();
               // A fresh array on each call keeps masks that were already delivered from changing.
               boolean[] mask = new boolean[size];
               for (int i = 0; i < size; i++) {
                  mask[i] = i == selectedIndex;
               }
               state.setValue(mask);
               return unit;
            }
         default:
            {
               Consumer consumer = (Consumer) target;
               int size = items.size();
               boolean[] mask = new boolean[size];
               for (int i = 0; i < size; i++) {
                  mask[i] = i == selectedIndex;
               }
               consumer.accept(mask);
               return unit;
            }
      }
   }

   public SelectionMaskLambda(Consumer target, List items, int selectedIndex) {
      this.mode = 1;
      this.target = target;
      this.items = items;
      this.selectedIndex = selectedIndex;
   }
}
