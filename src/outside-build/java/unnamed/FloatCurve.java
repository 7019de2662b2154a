/*
 * Float curve interface. Implementers report a time from timeAt and give the value and velocity at
 * any play time. interpolate feeds the time from timeAt into valueAtTime to return the value the
 * curve reaches then. The operator conversion wraps the curve in a Binding.
 */
package unnamed;

public interface FloatCurve extends ValueConverter {

    long timeAt(float initialValue, float targetValue, float initialVelocity);

    float velocityAtTime(long playTime, float startValue, float endValue, float startVelocity);


    @Override public default ValueOperator toOperator(PointPair pair) {
        return new Binding(this);
    }

    float valueAtTime(long playTime, float startValue, float endValue, float startVelocity);
    public default float interpolate(float initialValue, float targetValue, float initialVelocity) {
        long playTime = this.timeAt(initialValue, targetValue, initialVelocity);
        return this.valueAtTime(playTime, initialValue, targetValue, initialVelocity);

    }

}
