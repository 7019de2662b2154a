/*
 * A completion callback whose behaviour is picked by mode at construction. Mode 0 notifies a
 * TaskRunner, mode 1 hands the throwable to a ContentBuilder, and any other mode resumes a result
 * sink with the job's final state. target must be of the type its mode casts to, or resumeWith
 * throws ClassCastException.
 */
package unnamed;

public final class CompletionResumer extends CompletionHandler {
    public final int mode;
    public final Object target;

    public CompletionResumer(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean isCancellable() {
        // Every mode reports false.
        switch (this.mode) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void resumeWith(Throwable th) {
        switch (this.mode) {
            case 0:
                ((TaskRunner) this.target).taskIdleDelegate();
                return;
            case 1:
                ((ContentBuilder) this.target).invoke(th);
                break;
            default:
                // Reads the job state straight through its atomic updater. A FailureWrapper state
                // resumes the sink with a failure built from its cause; any other state is unboxed
                // and resumed as a value.
                Job job = getJob();
                Object state = Job.stateUpdater.get(job);
                ResultSink resultSink = (CancellableResultSink) this.target;
                if (state instanceof FailureWrapper) {
                    resultSink.resume(DeepLinkUtils.toFailure(((FailureWrapper) state).cause));
                    return;
                } else {
                    resultSink.resume(ActionRunner.unboxState(state));
                    break;
                }
        }
    }
}
