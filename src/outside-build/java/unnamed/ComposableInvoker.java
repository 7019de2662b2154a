/*
 * Captures the arguments of one Equality.renderPanel call so it can be replayed. invoke takes the
 * composer as its first argument and requires the second to be a non-null Integer, without using
 * its value, then renders with the stored arguments.
 */
package unnamed;

public final class ComposableInvoker implements BiHandler {
    public final ChainableModifier modifier;
    public final BiHandler content;
    public final TriHandler measurePolicy;
    public final ComposeScope insets;
    public final Callable2 block;
    public final OutlineShape shape;
    public final boolean enabled;
    public final RestartableContent onValueChange;
    public final int flags;
    public final int extra;

    public ComposableInvoker(final ChainableModifier modifier, final BiHandler content, final TriHandler measurePolicy, final ComposeScope insets, final Callable2 block, final OutlineShape shape, final boolean b, final RestartableContent onValueChange, final int flags, final int extra) {
        this.modifier = modifier;
        this.content = content;
        this.measurePolicy = measurePolicy;
        this.insets = insets;
        this.block = block;
        this.shape = shape;
        this.enabled = b;
        this.onValueChange = onValueChange;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        ((Integer)o2).getClass();
        final int n = 1;
        // The low bit is forced into the first flag word before both words pass through
        // MathUtils2.updateChangedFlags. The second word is passed through that call without any
        // change of its own.
        Equality.renderPanel(this.modifier, this.content, this.measurePolicy, this.insets, this.block, this.shape, this.enabled, this.onValueChange, composer, MathUtils2.updateChangedFlags(this.flags | n), MathUtils2.updateChangedFlags(this.extra));
        return Unit.INSTANCE;
    }
}
