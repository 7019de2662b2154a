/*
 * Stateless shared instance whose l ignores both arguments and returns Unit.INSTANCE at once.
 */
package unnamed;

public final class UnitSuspendFunction implements y20 {
    public static final UnitSuspendFunction INSTANCE = new UnitSuspendFunction();

    @Override
    public final Object l(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
