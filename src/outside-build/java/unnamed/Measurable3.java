/*
 * Declares intrinsic-size queries on both axes, measurement under packed constraints returning a
 * placeable, and access to parent data.
 */
package unnamed;

public interface Measurable3 {
   int minIntrinsicWidth(int size);

   int minIntrinsicHeight(int size);

   int maxIntrinsicWidth(int size);

   MeasuredPlaceable measure(long constraints);

   int maxIntrinsicHeight(int size);

   Object getParentData();
}
