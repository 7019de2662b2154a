package unnamed;

/**
 * Holds a fixed set of slider parameters and replays them each time handle is called.
 */
public final class RenderStep implements BiHandler {
    public final float size;
    public final ContentBuilder transform;
    public final ChainableModifier shadow;
    public final boolean clip;
    public final ValueRange insets;
    public final float radius;
    public final gs1 border;
    public final SliderFill fill;
    public final float alpha;


    /**
     * Throws unless num is a non-null Integer; num's value is not forwarded.
     */
    @Override
    public final Object handle(Object object, Object num) {
        ((Integer) num).getClass();
        SliderUtils.Slider(this.size, this.transform, this.shadow, this.clip, this.insets, this.radius, this.border, this.fill, this.alpha, (l60) object, Flags.updateChangedFlags(100663297));
        return z82.a;
    }

    public RenderStep(float size, ContentBuilder transform, ChainableModifier shadow, boolean clip, ValueRange insets, float radius, gs1 border, SliderFill fill, float alpha, int i) {
        this.size = size;
        this.transform = transform;
        this.shadow = shadow;
        this.clip = clip;
        this.insets = insets;
        this.radius = radius;
        this.border = border;
        this.fill = fill;
        this.alpha = alpha;
    }
}
