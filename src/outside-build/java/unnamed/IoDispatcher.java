/*
 * A single dispatcher named Dispatchers.IO that sends every block to the shared DefaultDispatcher
 * pool.
 */
package unnamed;

public final class IoDispatcher extends ContextElement {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(zo context, Runnable block) {
        DefaultDispatcher.INSTANCE.pool.dispatch(block, true, false);
    }

    @Override
    public final ContextElement limitedParallelism(int parallelism) {
        PickStateReset.checkParallelism(parallelism);
        // A request at or above DispatcherLimits.parallelism returns this dispatcher unchanged; a
        // smaller request gets a limited view from the superclass.
        if (parallelism >= DispatcherLimits.parallelism) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
