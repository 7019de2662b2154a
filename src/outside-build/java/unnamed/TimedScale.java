/*
 * Value factory that keeps a scale, a timeout and an optional target. create builds an
 * ExecutorDispatcher from them, passing the target through the duration's first function.
 */
package unnamed;

public final class TimedScale implements ValueFactory {
    public final float scale;
    public final float timeout;
    public final Object target;

    public TimedScale(float scale, float timeout, Object target) {
        this.scale = scale;
        this.timeout = timeout;
        this.target = target;
    }

    @Override
    public final ValueOperator create(Duration2 duration) {
        Object obj = this.target;
        // A null target skips that mapping and passes null, so duration.first is not called.
        return new ExecutorDispatcher(this.scale, this.timeout, obj == null ? null : (Cursor2) duration.first.invoke(obj));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TimedScale) {
            TimedScale timedScale = (TimedScale) obj;
            // The floats are compared with ==, so two factories are equal only when both numbers
            // match and the targets are equal.
            if (timedScale.scale == this.scale && timedScale.timeout == this.timeout && Equality.equal(timedScale.target, this.target)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object obj = this.target;
        return Float.hashCode(this.timeout) + Strings.combineFloatHash(this.scale, (obj != null ? obj.hashCode() : 0) * 31, 31);
    }

    /**
     * The defaults are a scale of 1.0 and a timeout of 1500.
     */
    public TimedScale(Object target) {
        this(1.0f, 1500.0f, target);
    }
}
