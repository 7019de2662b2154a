/*
 * Derives the four intrinsic sizes from the single abstract measure method. Each default wraps the
 * measurable in a Measurable2 tagged with min or max and width or height, runs measure once, and
 * reads one side of the result.
 */
package unnamed;

public interface IntrinsicMeasurePolicy extends Lifecycle2 {
    default int minIntrinsicHeight(final IntrinsicMeasureScope scope, final Measurable3 measurable, final int i) {
        final IntrinsicSize dimension = IntrinsicSize.Height;
        final IntrinsicMinMax minMax = IntrinsicMinMax.Min;
        // The min and max variants differ only in this IntrinsicMinMax tag, so any difference
        // between their results comes from how Measurable2 answers the measure call.
        final Measurable2 intrinsicMeasurable = new Measurable2(measurable, minMax, dimension, 2);

        // The scope is wrapped in a DelegatingDensity with its own layout direction. Height
        // queries pass i as the second constraints argument and width queries pass it as the
        // fourth, each with its own trailing mask.
        final MeasureResult measureResult = measure(new DelegatingDensity(scope, scope.getLayoutDirection()), intrinsicMeasurable, ConstraintsKt.constraints(0, i, 0, 0, 13));

        return measureResult.getHeight();
    }

    /**
     * The one method implementers must supply; all four intrinsic queries call it with a fresh
     * measurable and constraints.
     */
    MeasureResult measure(final MeasureScope2 scope, final Measurable3 measurable, final long constraints);

    default int minIntrinsicWidth(final IntrinsicMeasureScope scope, final Measurable3 measurable, final int i) {
        final IntrinsicSize dimension = IntrinsicSize.Width;
        final IntrinsicMinMax minMax = IntrinsicMinMax.Min;
        final Measurable2 intrinsicMeasurable = new Measurable2(measurable, minMax, dimension, 2);

        MeasureResult measureResult = measure(new DelegatingDensity(scope, scope.getLayoutDirection()), intrinsicMeasurable, ConstraintsKt.constraints(0, 0, 0, i, 7));

        return measureResult.getWidth();
    }

    default int maxIntrinsicWidth(final IntrinsicMeasureScope scope, final Measurable3 measurable, final int i) {
        final IntrinsicSize dimension = IntrinsicSize.Width;
        final IntrinsicMinMax minMax = IntrinsicMinMax.Max;
        final Measurable2 intrinsicMeasurable = new Measurable2(measurable, minMax, dimension, 2);

        MeasureResult measureResult = measure(new DelegatingDensity(scope, scope.getLayoutDirection()), intrinsicMeasurable, ConstraintsKt.constraints(0, 0, 0, i, 7));

        return measureResult.getWidth();
    }

    default int maxIntrinsicHeight(final IntrinsicMeasureScope scope, final Measurable3 measurable, final int i) {
        final IntrinsicSize dimension = IntrinsicSize.Height;
        final IntrinsicMinMax minMax = IntrinsicMinMax.Max;
        final Measurable2 intrinsicMeasurable = new Measurable2(measurable, minMax, dimension, 2);

        MeasureResult measureResult = measure(new DelegatingDensity(scope, scope.getLayoutDirection()), intrinsicMeasurable, ConstraintsKt.constraints(0, i, 0, 0, 13));

        return measureResult.getHeight();
    }
}
