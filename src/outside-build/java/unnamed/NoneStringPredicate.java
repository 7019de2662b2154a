/*
 * Tests whether the drag setting stored under a string key equals "none". Both kind branches run
 * the same lookup, so kind does not change the result, and a null lookup result yields false.
 */
package unnamed;

import java.util.function.Predicate;

public final class NoneStringPredicate implements Predicate {
   public final int kind;
   public final RoutingConfig source;

   public NoneStringPredicate(RoutingConfig source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final boolean test(Object value) {
      String key = (String)value;
      int kind = this.kind;
      if (kind != 0) {
         RoutingConfig config = this.source;
         return "none".equals(config.dragSettings.lookup(key));
      } else {
         RoutingConfig config = this.source;
         return "none".equals(config.dragSettings.lookup(key));
      }
   }
}
