/*
 * Chain operation that runs the execution node held in register 0 against the downstream sink, and
 * caps that sink with a LimitedSink when register 1 holds a positive limit.
 */
package unnamed;

public final class BoundedOperation extends ChainOp {
    public static final BoundedOperation INSTANCE = new BoundedOperation(0, 2, 1);

    public BoundedOperation(int intArgs, int objectArgs, int slots) {
        super(intArgs, objectArgs, slots);
    }

    @Override
    public final void apply(Counter registers, DataSink downstream, Context2 policy, Scope scope, Frame context) {
        IntHolder limit = (IntHolder)registers.get(1);
        int bound = limit != null ? limit.value : 0;

        ExecutionNode execution = (ExecutionNode)registers.get(0);

        // A missing limit reads as 0, so the sink passes through without a LimitedSink.
        downstream = bound > 0 ? new LimitedSink(downstream, bound) : downstream;

        // A BoundedCache is built only when a frame is given; otherwise the node receives null for
        // it.
        BoundedCache path = context != null ? new BoundedCache(23, context, policy) : null;

        execution.execute(downstream, policy, scope, path);
    }
}
