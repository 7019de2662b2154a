/*
 * Writes the stored base value and limit into the owner's state and clears its reset flag. If
 * provider.source then creates a builder, that builder is applied to the same state after those
 * writes. The result is always Unit.INSTANCE.
 */
package unnamed;

public final class StateResetTask implements Callable2 {
    public final IntrinsicMeasureScope owner;
    public final long baseValue;
    public final long limit;
    public final ContentProvider provider;

    public StateResetTask(IntrinsicMeasureScope owner, long baseValue, long limit, ContentProvider provider) {
        this.owner = owner;
        this.baseValue = baseValue;
        this.limit = limit;
        this.provider = provider;
    }

    @Override
    public final Object run() {
        IntrinsicMeasureScope target = this.owner;
        target.getState().reset = false;
        target.getState().baseValue = this.baseValue;
        target.getState().limit = this.limit;
        ContentBuilder builder = provider.source.create();
        if (builder != null) builder.applyTo(target.getState());
        return Unit.INSTANCE;
    }
}
