package unnamed;

public abstract class SpringDefaults2 {
    public static final TimedScale bouncySpring;
    public static final TimedScale dampedSpring;
    public static final TimedScale lowBouncySpring;
    public static final TimedScale stiffSpring;

    static {
        // Each preset is built once at class load from a pair of values and then shared.
        bouncySpring = UiHelpers.createBlurKernel(1.0f, 0.2f);
        lowBouncySpring = UiHelpers.createBlurKernel(0.95f, 0.35f);
        stiffSpring = UiHelpers.createBlurKernel(1.0f, 0.6f);
        dampedSpring = UiHelpers.createBlurKernel(0.96f, 0.2f);
    }
}
