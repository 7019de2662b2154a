/*
 * Maps an EffectScope argument to a ReleaseTask over the same state and channel. Kind 0 yields a
 * task of kind 0 and every other kind one of kind 1. For kind 0, the getClass call throws on a
 * null argument.
 */
package unnamed;

public final class CallbackFactory implements ValueFunction {
    public final EventChannel second;
    public final MutableState first;
    public final int kind;

    public CallbackFactory(MutableState first, EventChannel second, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object transform(Object arg) {
        EffectScope wrapper = (EffectScope) arg;
        switch (this.kind) {
            case 0:
                wrapper.getClass();
                return new ReleaseTask(this.first, this.second, 0);
            default:
                return new ReleaseTask(this.first, this.second, 1);
        }
    }
}
