/*
 * Base coroutine whose context is always empty; construction rejects a non-null continuation whose
 * context is anything else, while a null continuation passes.
 */
package unnamed;

public abstract class RestrictedCoroutineContext extends CoroutineImpl {
    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    public RestrictedCoroutineContext(Continuation c) {
        super(c);
        if (c != null && c.getContext() != EmptyCoroutineContext.INSTANCE) {
            TransferFunction.throwIllegalArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }
}
