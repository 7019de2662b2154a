/*
 * A ResultSink built with mode 1 that, when asked why it was cancelled, reports the failure
 * recorded in its BooleanConfig ahead of the parent's cancellation.
 */
package unnamed;

public final class AwaitCancellationHandler extends ResultSink {
    public final BooleanConfig continuation;

    public AwaitCancellationHandler(final Continuation uncompletedContinuation, final BooleanConfig continuation) {
        super(1, uncompletedContinuation);
        this.continuation = continuation;
    }

    @Override
    public final String getDebugName() {
        return "AwaitContinuation";
    }

    @Override
    public final Throwable getCancellationCause(final Job parent) {
        final BooleanConfig continuation = this.continuation;
        continuation.getClass();

        // The state is read through Job.stateField. A finishing state's non-null root cause wins,
        // then a failed result's cause, and only otherwise the parent's cancellation exception.
        Object o = Job.stateField.get(continuation);

        if (o instanceof FinishingState) {

            Throwable c = ((FinishingState) o).getRootCause();

            if (c != null) {
                return c;
            }
        }

        if (o instanceof FailedResult) {

            return ((FailedResult) o).cause;
        }

        return parent.cancellationException();
    }
}
