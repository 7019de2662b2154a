/*
 * Deferred render call that keeps eleven captured arguments and, when invoked with a composer and
 * a change value, passes them to one of two rendering functions. The constructor that was used
 * sets caseIndex, and that alone picks the target: 0 calls UiHelpers.RuleEditorPanel and 1 calls
 * DeepLinkUtils.g. Both branches return the shared z82.a value.
 */
package unnamed;

public final class ContentRenderer implements BiHandler {
    /**
     * Set to 0 by the first constructor and 1 by the second; apart from this, the two constructors
     * differ only in parameter order.
     */
    public final int caseIndex;
    public final ChainableModifier modifier;
    public final Density2 shape;
    public final boolean enabled;
    public final ModelFactory typography;
    public final int paddingPx;
    public final ContentBuilder content;
    public final PairValue elevation;
    public final int flags;
    public final mm0 style;
    public final ComposeScope colors;
    public final HorizontalBias interactions;

    public ContentRenderer(ChainableModifier modifier, mm0 style, ComposeScope colors, PairValue elevation, HorizontalBias interactions, Density2 shape, boolean enabled, ModelFactory typography, ContentBuilder content, int flags, int paddingPx) {
        this.caseIndex = 0;
        this.modifier = modifier;
        this.style = style;
        this.colors = colors;
        this.elevation = elevation;
        this.interactions = interactions;
        this.shape = shape;
        this.enabled = enabled;
        this.typography = typography;
        this.content = content;
        this.flags = flags;
        this.paddingPx = paddingPx;
    }

    public ContentRenderer(ChainableModifier modifier, mm0 style, ComposeScope colors, Density2 shape, boolean enabled, ModelFactory typography, HorizontalBias interactions, PairValue elevation, ContentBuilder content, int flags, int paddingPx) {
        this.caseIndex = 1;
        this.modifier = modifier;
        this.style = style;
        this.colors = colors;
        this.shape = shape;
        this.enabled = enabled;
        this.typography = typography;
        this.interactions = interactions;
        this.elevation = elevation;
        this.content = content;
        this.flags = flags;
        this.paddingPx = paddingPx;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int caseIndex = this.caseIndex;
        z82 unit = z82.a;
        int flags = this.flags;
        switch(caseIndex) {
            case 0: {
                l60 it = (l60)composer;
                ((Integer)changed).intValue();
                // The low bit of flags is set before a0 is applied, while paddingPx is passed on
                // unchanged.
                UiHelpers.RuleEditorPanel(MathUtils2.a0(flags | 1), this.paddingPx, this.elevation, this.interactions, this.shape, this.content, it, this.style, this.modifier, this.typography, this.colors, this.enabled);
                break;
            }
            // Reached for caseIndex 1, the only other value the constructors set.
            default: {
                l60 it = (l60)composer;
                ((Integer)changed).intValue();
                int dirty = MathUtils2.a0(flags | 1);
                // Unlike case 0, this branch also passes paddingPx through a0 before the call.
                int paddingDp = MathUtils2.a0(this.paddingPx);
                DeepLinkUtils.g(dirty, paddingDp, this.elevation, this.interactions, this.shape, this.content, it, this.style, this.modifier, this.typography, this.colors, this.enabled);
            }
        }

        return unit;
    }
}
