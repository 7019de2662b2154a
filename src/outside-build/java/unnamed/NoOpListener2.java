/*
 * Semantics node whose onEvent ignores every receiver it is given.
 */
package unnamed;

public final class NoOpListener2 extends ModifierNode2 implements SemanticsNode {
   @Override
   public final void onEvent(SemanticsReceiver receiver) {
   }
}
