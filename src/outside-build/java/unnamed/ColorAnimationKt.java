/*
 * Animates a packed color value by caching a vector converter for each color space in the composer
 * and delegating to AnimateAsState.animateValue with the label "ColorAnimation".
 */
package unnamed;

public abstract class ColorAnimationKt {
    public static final TimedScale defaultOffset = ComponentMatcher.createSpec(0.0f, 0.0f, 7, null);

    public static final State animateColorAsState(long color, AnimSpec animationSpec, Composer composer, int i, int i2) {
        // If bit 2 of i2 is set, the caller omitted the spec, so defaultOffset is used in its
        // place.
        AnimSpec spec = (i2 & 2) != 0 ? defaultOffset : animationSpec;
        boolean changed = composer.changed(SizeConverter.colorSpace(color));
        Object remembered = composer.rememberedValue();
        // DEFAULT_POOL marks an empty slot, so the converter is rebuilt on first composition or
        // when the color space changes.
        if (changed || remembered == DefaultPools.DEFAULT_POOL) {
            remembered = new PointPair(TypeConverter.TO_VECTOR, new ConverterLambda(1, SizeConverter.colorSpace(color)));
            composer.updateRememberedValue(remembered);
        }
        PointPair pointPair = (PointPair) remembered;
        SizeConverter colorValue = new SizeConverter(color);
        int i3 = i << 6;
        return AnimateAsState.animateValue(colorValue, pointPair, spec, null, "ColorAnimation", composer, (i & 14) | (i << 3 & 896) | (57344 & i3) | (i3 & 458752), 8);
    }
}
