/*
 * Mutable pair of left and right Padding bounds with no logic.
 */
package unnamed;

public final class InsetBounds {
   public Padding leftBound;
   public Padding rightBound;
}
