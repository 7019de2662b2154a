/*
 * Holds the arguments of one animated enter/exit content call. invoke ignores the incoming changed
 * value, forces bit 1 into the stored default mask, converts that mask through changedFlags, and
 * forwards every captured argument plus the composer to ComposeUtils.animateEnterExitContent,
 * returning Unit.
 */
package unnamed;

public final class ComposableRecomposeLambda extends AbstractLambda implements BiHandler
{
    public final TransitionSpec $state;
    public final ContentBuilder $modifier;
    public final ChainableModifier $colors;
    public final EnterTransition $shapes;
    public final ExitTransition $typography;
    public final BiHandler $content;
    public final ContentLambda $interactionSource;
    public final int $$default;
    
    public ComposableRecomposeLambda(final TransitionSpec $state, final ContentBuilder $modifier, final ChainableModifier $colors, final EnterTransition $shapes, final ExitTransition $typography, final BiHandler $content, final ContentLambda $interactionSource, final int $$default) {
        // Arity 2 matches invoke, which takes a composer and a changed value.
        super(2);
        this.$state = $state;
        this.$modifier = $modifier;
        this.$colors = $colors;
        this.$shapes = $shapes;
        this.$typography = $typography;
        this.$content = $content;
        this.$interactionSource = $interactionSource;
        this.$$default = $$default;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final Composer composer = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // Bit 0x1 is set in the default mask before conversion, so for example a stored 0x4
        // becomes 0x5.
        final int changedFlags = MathUtils2.changedFlags(this.$$default | 0x1);
        ComposeUtils.animateEnterExitContent(this.$state, this.$modifier, this.$colors, this.$shapes, this.$typography, this.$content, this.$interactionSource, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
