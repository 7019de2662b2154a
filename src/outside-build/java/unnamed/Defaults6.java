/*
 * Builds a single shared DEFAULT_METRICS at class load. It is filled with zeros, nulls, empty
 * collections and vertical orientation, plus a new scope over an empty coroutine context and the
 * default scale.
 */
package unnamed;

public abstract class Defaults6 {
    public static final Metrics DEFAULT_METRICS;

    static {
        NodeHolder document = new NodeHolder(0);
        CoroutineScope scope = UiHelpers.createScopeWithJob(EmptyCoroutineContext.INSTANCE);
        DefaultScale defaultScale = UiHelpers.defaultScale();
        long constraints = ConstraintsKt.createConstraints(0, 0, 0, 0, 15);
        DEFAULT_METRICS = new Metrics(null, 0, false, 0.0f, document, 0.0f, false, scope, defaultScale, constraints, 0, EmptyList.INSTANCE, 0, 0, 0, Orientation.Vertical, 0, 0);
    }
}
