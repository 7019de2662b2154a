/*
 * One-argument function over a RangeConfig. Variant 0 clamps its input to [min, max] and then maps
 * it with toOutput; any other variant maps with toInput first and then clamps the result.
 */
package unnamed;

public final class RangeMappingLambda extends ArityLambda implements ValueFunction {
    public final int variant;
    public final RangeConfig config;

    public RangeMappingLambda(RangeConfig config, int variant) {
        super(1);
        this.variant = variant;
        this.config = config;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        RangeConfig config = this.config;
        switch (variant) {
            case 0:
                // With min 0 and max 1, for example, an input of 1.5 is clamped to 1 before
                // toOutput sees it.
                return config.toOutput.apply(MathHelpers.coerceIn(((Number) obj).doubleValue(), config.min, config.max));
            default:
                return MathHelpers.coerceIn(config.toInput.apply(((Number) obj).doubleValue()), config.min, config.max);
        }
    }
}
