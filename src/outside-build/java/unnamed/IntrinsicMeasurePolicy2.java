/*
 * A measure policy whose four intrinsic-size methods are all derived from measure. Each one wraps
 * every child in an IntrinsicRequest tagged min or max and width or height, calls measure with a
 * density that delegates to the given context and its layout direction, and returns one dimension
 * of the result. Implementers supply only measure, and it must accept these request wrappers as
 * its measurables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface IntrinsicMeasurePolicy2 {
    MeasureResult measure(MeasureScope2 MeasureScope, List list, long j);

    default int maxIntrinsicHeight(EvalContext EvalContext1, List list, int i) {
        List arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            arrayList.add(new IntrinsicRequest((Measurable3) list.get(i2), IntrinsicMinMax.Max, IntrinsicDimension.Height, 0));
        }
        // The given size goes into the second constraint argument, and the height of the measured
        // result is returned.
        return measure(new DelegatingDensity(EvalContext1, EvalContext1.getLayoutDirection()), arrayList, ConstraintsKt.createConstraints(0, i, 0, 0, 13)).getHeight();
    }

    default int maxIntrinsicWidth(EvalContext EvalContext1, List list, int i) {
        List arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            arrayList.add(new IntrinsicRequest((Measurable3) list.get(i2), IntrinsicMinMax.Max, IntrinsicDimension.Width, 0));
        }
        // Width variants put the given size into the fourth constraint argument instead and return
        // the result's width.
        return measure(new DelegatingDensity(EvalContext1, EvalContext1.getLayoutDirection()), arrayList, ConstraintsKt.createConstraints(0, 0, 0, i, 7)).getWidth();
    }

    default int minIntrinsicHeight(EvalContext EvalContext1, List list, int i) {
        List arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            arrayList.add(new IntrinsicRequest((Measurable3) list.get(i2), IntrinsicMinMax.Min, IntrinsicDimension.Height, 0));
        }
        // Same as maxIntrinsicHeight, except the children are asked for their minimum.
        return measure(new DelegatingDensity(EvalContext1, EvalContext1.getLayoutDirection()), arrayList, ConstraintsKt.createConstraints(0, i, 0, 0, 13)).getHeight();
    }

    default int minIntrinsicWidth(EvalContext EvalContext1, List list, int i) {
        List arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            arrayList.add(new IntrinsicRequest((Measurable3) list.get(i2), IntrinsicMinMax.Min, IntrinsicDimension.Width, 0));
        }
        // Same as maxIntrinsicWidth, except the children are asked for their minimum.
        return measure(new DelegatingDensity(EvalContext1, EvalContext1.getLayoutDirection()), arrayList, ConstraintsKt.createConstraints(0, 0, 0, i, 7)).getWidth();
    }
}
