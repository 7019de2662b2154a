/*
 * Captures twelve argument values and two flag words so that a later call to h can replay them
 * into ErrorLogger.h along with a composer. h casts its first argument to l60 and passes the
 * stored values in constructor order. It runs both flag words through Flags.a0, forcing the lowest
 * bit of changedFlags on first, and returns z82.a. The second argument of h is ignored.
 */
package unnamed;

public final class LambdaInvoker implements BiHandler {
    public final ChainableModifier state;
    public final GraphicsState density;
    public final ComposeScope animSpec;
    public final ct1 callback;
    public final boolean enabled;
    public final ModelFactory shape;
    public final ContextKey colors;
    public final DelayProvider typography;
    public final ContentBuilder handler;
    public final VerticalAlignment interaction;
    public final Dispatcher modifier;
    public final wk content;
    /**
     * Raw flag words as given at construction; h always converts them through Flags.a0 before use
     * instead of passing them as they are.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public LambdaInvoker(
            ChainableModifier state,
            GraphicsState density,
            ComposeScope animSpec,
            ct1 callback,
            boolean enabled,
            ModelFactory shape,
            ContextKey colors,
            DelayProvider typography,
            ContentBuilder handler,
            VerticalAlignment interaction,
            Dispatcher modifier,
            wk content,
            int changedFlags,
            int defaultFlags
    ) {
        super();
        this.state = state;
        this.density = density;
        this.animSpec = animSpec;
        this.callback = callback;
        this.enabled = enabled;
        this.shape = shape;
        this.colors = colors;
        this.typography = typography;
        this.handler = handler;
        this.interaction = interaction;
        this.modifier = modifier;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object h(Object composer, Object groupId) {
        // Throws ClassCastException if the caller passes anything other than an l60 as the
        // composer.
        l60 composerInstance = (l60) composer;
        // OR-ing with 1 sets the low bit before conversion, so a stored changedFlags of 6 reaches
        // Flags.a0 as 7, while 7 stays 7.
        int changed = Flags.a0(this.changedFlags | 1);
        int defaults = Flags.a0(this.defaultFlags);
        ErrorLogger.h(this.state, this.density, this.animSpec, this.callback, this.enabled, this.shape, this.colors, this.typography, this.handler, this.interaction, this.modifier, this.content, composerInstance, changed, defaults);
        // Returns the same z82.a value on every call, whatever ErrorLogger.h did.
        return z82.a;
    }
}
