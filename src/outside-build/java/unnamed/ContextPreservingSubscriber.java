/*
 * Resumes a wrapped continuation while saving and restoring thread context state. The constructor
 * adds ResumeMarker to the context when it is absent. Unless the continuation's context holds a
 * ContextElement under ContextKey, it also records the context together with the state captured by
 * an update and restore pair. handleResume first restores any recorded state, then switches the
 * thread context for the delegate's context around resumeWith and restores it afterwards. It skips
 * that final restore when a dispatched subscriber reports that its own slot was already consumed.
 */
package unnamed;

public final class ContextPreservingSubscriber extends ContinuationBase
{
    public final ThreadLocal contextHolder;
    private volatile boolean threadLocalIsSet;
    
    public ContextPreservingSubscriber(final CoroutineContext coroutineContext, final ScopedContinuation continuation) {
        super(continuation, coroutineContext.get(ResumeMarker.INSTANCE) == null ? coroutineContext.plus(ResumeMarker.INSTANCE) : coroutineContext);
        this.contextHolder = new ThreadLocal();
        if (!(continuation.getContext().get(ContextKey.KEY) instanceof ContextElement)) {
            final CoroutineContext coroutineContext2 = coroutineContext;
            final Object oldState = Equality.updateThreadContext(coroutineContext2, null);
            Equality.restoreThreadContext(coroutineContext2, oldState);
            this.setContext(coroutineContext2, oldState);
        }
    }
    
    /**
     * Returns false only when a context was once recorded but this thread's slot is now empty, and
     * the caller then skips its own restore. The slot is cleared in either case.
     */
    public final boolean restoreContext() {
        final boolean b = this.threadLocalIsSet && this.contextHolder.get() == null;
        this.contextHolder.remove();
        return !b;
    }
    
    public final void setContext(final CoroutineContext coroutineContext, final Object o) {
        this.threadLocalIsSet = true;
        this.contextHolder.set(new KeyedEntry(coroutineContext, o));
    }
    
    @Override
    public final void handleResume(final Object result) {
        // Restores the recorded context and clears the slot first, so a later restoreContext call
        // on this subscriber from this thread returns false.
        if (this.threadLocalIsSet) {
            final KeyedEntry keyedEntry = (KeyedEntry)this.contextHolder.get();
            if (keyedEntry != null) {
                Equality.restoreThreadContext((CoroutineContext)keyedEntry.context, keyedEntry.value);
            }
            this.contextHolder.remove();
        }
        final Object unwrapBoxedValue = CaptureBridge.unwrapBoxedValue(result);
        final Continuation delegate = this.delegate;
        final CoroutineContext context = delegate.getContext();
        final Object oldState = Equality.updateThreadContext(context, null);
        ContextPreservingSubscriber contextPreservingSubscriber;
        // When updateThreadContext reports UNCHANGED nothing was switched, so no subscriber is
        // looked up and the restore below always runs.
        if (oldState != Equality.UNCHANGED) {
            contextPreservingSubscriber = BridgeUtils.dispatchToFocusTarget(delegate, context, oldState);
        }
        else {
            contextPreservingSubscriber = null;
        }
        try {
            this.delegate.resumeWith(unwrapBoxedValue);
        }
        catch (Throwable e) {
            // On failure, the context is restored before rethrowing under the same rule as the
            // normal path: unless the dispatched subscriber reports its slot already consumed.
            if (contextPreservingSubscriber == null || contextPreservingSubscriber.restoreContext()) {
                Equality.restoreThreadContext(context, oldState);
            }
            throw e;
        }
        if (contextPreservingSubscriber != null && !contextPreservingSubscriber.restoreContext()) {
            return;
        }
        Equality.restoreThreadContext(context, oldState);
    }
}
