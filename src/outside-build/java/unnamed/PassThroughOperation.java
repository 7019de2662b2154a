/*
 * Chain operation that emits the value in register 0 through the policy and ignores the downstream
 * sink, scope and frame.
 */
package unnamed;

public final class PassThroughOperation extends ChainOp {
    public static final PassThroughOperation INSTANCE = new PassThroughOperation(0, 1, 1);

    public PassThroughOperation(int intArgs, int objectArgs, int slots) {
        super(intArgs, objectArgs, slots);
    }

    @Override
    public final void apply(Counter registers, DataSink downstream, Context2 policy, Scope scope, Frame context) {
        Object value = registers.get(0);
        policy.emit(value);
    }
}
