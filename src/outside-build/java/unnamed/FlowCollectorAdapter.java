/*
 * Collects on DispatcherDefaults.DEFAULT: collect wraps the seconds value, this adapter and the
 * collector in a CollectBlock and runs it through withContext on that dispatcher. The continuation
 * must be a ContinuationImpl, or the cast throws.
 */
package unnamed;

public final class FlowCollectorAdapter implements Density2 {
    public FlowSource source;
    public final CoroutineDispatcher dispatcher;

    public FlowCollectorAdapter(FlowSource flow) {
        CoroutineDispatcher dispatcher = DispatcherDefaults.DEFAULT;
        this.source = flow;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object collect(Flow collector, float seconds, Continuation continuation) {
        return CoroutineBuilders.withContext(dispatcher, new CollectBlock(seconds, this, collector, null), (ContinuationImpl) continuation);
    }
}
