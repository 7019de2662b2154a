/*
 * Maps transition state to an animation value, with the mapping chosen by selector. Selector 0
 * returns MotionDefaults.spec for every state segment, whatever the enter or exit phases are. Any
 * other selector maps a VisibilityPhase to a SizeConverter: ordinals 0 and 1 give
 * SizeConverter.DEFAULT, ordinal 2 uses owner.postExit.value, and any other ordinal goes to
 * throwInternalErrorDefault.
 */
package unnamed;

public final class TransitionSpecLambda extends LambdaBase implements ValueFunction {

    public final int selector;
    public final VeilModifierNode owner;

    public TransitionSpecLambda(VeilModifierNode owner, int selector) {
        super(1);
        this.selector = selector;
        this.owner   = owner;
    }

    @Override
    public final Object invoke(Object o) {

        int selector = this.selector;
        VeilModifierNode owner = this.owner;
        switch (selector) {
            case 0: {
                StateSegment state = (StateSegment)o;
                // Both matched branches and the unmatched case reach the same return, so the
                // result does not depend on the segment.
                if (state.matches(VisibilityPhase.PreEnter, VisibilityPhase.Visible)) {
                    TransitionData data = owner.enter.data;
                }
                else if (state.matches(VisibilityPhase.Visible, VisibilityPhase.PostExit)) {
                    TransitionData data = owner.exit.data;
                }
                return MotionDefaults.spec;
            }
            default: {
                long l;
                switch (((VisibilityPhase)o).ordinal()) {
                    case 0: {
                        TransitionData data = owner.enter.data;
                        l = SizeConverter.DEFAULT;
                        break;
                    }
                    case 1: {
                        TransitionData data = owner.enter.data;
                        TransitionData data2 = owner.exit.data;
                        l = SizeConverter.DEFAULT;
                        break;
                    }
                    case 2: {
                        TransitionData data = owner.exit.data;
                        l = owner.postExit.value;
                        break;
                    }
                    default:
                        TransferFunction.throwInternalErrorDefault();
                        // Reached only if throwInternalErrorDefault returns normally, in which
                        // case the function yields null.
                        return null;
                }
                return new SizeConverter(l);
            }

        }
    }
}
