package unnamed;

/**
 * A ChainOp step that calls release on the downstream sink once for each count stored in slot 0 of
 * the Counter.
 */
public final class RepeatOp extends ChainOp {
    public static final RepeatOp DEFAULT = new RepeatOp(1, 0, 2);

    @Override
    public final void advance(Counter state, DataSink downstream, NodeGroup node, Scope source, Frame lastPayload) {
        int repeats = state.getInt(0);
        // A count of zero or less makes no calls.
        for (int i = 0; i < repeats; i++) {
            downstream.release();
        }
    }

    public RepeatOp(int first, int second, int third) {
        super(first, second, third);
    }
}
