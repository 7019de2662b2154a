/*
 * Wraps a continuation so that a resume reaches the delegate at most once. State lives in the
 * volatile result field and changes only by compare-and-set. It starts at COROUTINE_SUSPENDED, so
 * the first resumeWith moves it to RESUMED and forwards the value to the delegate. From UNDECIDED,
 * resumeWith only stores the value in result, and in any other state it reports Already resumed
 * through Logger.fail.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeContinuation implements Continuation, CallerFrame {
    public static final AtomicReferenceFieldUpdater resultUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");
    public final Continuation delegate;
    private volatile Object result;

    public SafeContinuation(Continuation delegate) {
        CoroutineSuspended suspended = CoroutineSuspended.COROUTINE_SUSPENDED;
        this.delegate = delegate;
        this.result = suspended;
    }

    @Override
    public final CallerFrame getCallerFrame() {
        Continuation continuation = this.delegate;
        // The delegate is exposed as the caller frame only when it implements CallerFrame;
        // otherwise the result is null.
        if (continuation instanceof CallerFrame) {
            return (CallerFrame) continuation;
        }
        return null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final void resumeWith(Object obj) {
        // Re-reads the state whenever a compare-and-set loses a race and the state has moved on,
        // then takes the branch for the new state.
        while (true) {
            Object current = this.result;
            CoroutineSuspended undecided = CoroutineSuspended.UNDECIDED;
            if (current != undecided) {
                CoroutineSuspended coroutineSuspended = CoroutineSuspended.COROUTINE_SUSPENDED;
                if (current == coroutineSuspended) {
                    AtomicReferenceFieldUpdater updater = resultUpdater;
                    CoroutineSuspended resumed = CoroutineSuspended.RESUMED;
                    do {
                        if (updater.compareAndSet(this, coroutineSuspended, resumed)) {
                            this.delegate.resumeWith(obj);
                            return;
                        }
                    } while (updater.get(this) == coroutineSuspended);
                } else {
                    Logger.fail("Already resumed");
                    return;
                }
            } else {
                AtomicReferenceFieldUpdater updater = resultUpdater;
                do {
                    // Storing the value in place of UNDECIDED leaves the delegate uncalled.
                    if (updater.compareAndSet(this, undecided, obj)) {
                        return;
                    }
                } while (updater.get(this) == undecided);
            }
        }
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }
}
