/*
 * Code-point predicate chosen by kind: kind 0 uses Character.isISOControl, and any other kind
 * accepts code points below 32 or equal to 127.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class ControlCharFilter implements IntPredicate {
   public final int kind;

   public ControlCharFilter(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean test(int codePoint) {
      switch (this.kind) {
         case 0:
            return Character.isISOControl(codePoint);
         default:
            boolean control;
            // Negative code points count as control here, while 128 to 159 do not, unlike kind 0.
            if (codePoint >= 32 && codePoint != 127) {
               control = false;
            } else {
               control = true;
            }

            return control;
      }
   }
}
