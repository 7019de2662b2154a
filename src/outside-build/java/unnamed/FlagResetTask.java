/*
 * Task that clears the scheduled flag on the captured AnimationHolder and then returns Unit.
 */
package unnamed;

public final class FlagResetTask implements Callable2 {
    public final int switching_field;
    public final AnimationHolder $focusSampler;

    public FlagResetTask(AnimationHolder animationHolder, int i) {
        this.switching_field = i;
        this.$focusSampler = animationHolder;
    }

    @Override // unnamed.Callable2
    public final Object call() {
        AnimationHolder animationHolder;
        // Both branches do the same work, so the value of switching_field does not change what
        // call does.
        switch (this.switching_field) {
            case 0:
                animationHolder = this.$focusSampler;
                animationHolder.scheduled = false;
                return Unit.INSTANCE;
            default:
                animationHolder = this.$focusSampler;
                animationHolder.scheduled = false;
                return Unit.INSTANCE;
        }
    }
}
