/*
 * Computes one frame of an insets animation on each ValueAnimator update. It stores the animator's
 * fraction on the controller's impl, reads back the interpolated fraction, and builds a new insets
 * object seeded from the start insets. Types chosen by typeMask are blended from startInsets and
 * endInsets using that fraction, and every other type is copied from startInsets. The result is
 * dispatched to the view with this controller as the only running animation. All five fields are
 * fixed at construction, so one listener serves one animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final InsetsAnimationCompat controller;
    public final InsetsCompat startInsets;
    public final View view;
    public final InsetsCompat endInsets;
    public final int typeMask;

    public InsetsAnimationUpdater(InsetsAnimationCompat controller, InsetsCompat startInsets, InsetsCompat endInsets, int typeMask,
            View view) {
        this.controller = controller;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ImmutableInsets insets;
        float fraction = valueAnimator.getAnimatedFraction();

        final InsetsAnimationCompat controller = this.controller;
        TransitionBase transition = controller.impl;
        // The raw fraction is handed to the impl before the interpolated value is read back from
        // it.
        transition.setFraction(fraction);
        float interpolatedFraction = transition.getInterpolatedFraction();

        PathInterpolator pathInterpolator = ViewTransitionUtil.OVERSHOOT;

        // Constructor arguments
        final InsetsCompat startInsets = this.startInsets;
        int insetsType = this.typeMask;
        InsetsCompat insetsCompat = this.endInsets;

        int currentSdk = Build.VERSION.SDK_INT;
        InsetsHolder builder;
        InsetsCompat wrapper = startInsets;

        // The builder class is chosen by API level, highest first, and seeded with the start
        // insets; InsetsCompatBase uses the same ladder of classes.
        if (currentSdk >= 36) {
            builder = new ExtendedWrapper(wrapper);
        } else if (currentSdk >= 35) {
            builder = new ContainerHolder(wrapper);
        } else if (currentSdk >= 34) {
            builder = new InsetsBuilder34(wrapper);
        } else if (currentSdk >= 31) {
            builder = new InsetsBuilder31(wrapper);
        } else if (currentSdk >= 30) {
            builder = new PositionSetter(wrapper);
        } else if (currentSdk >= 29) {
            builder = new InsetsBuilderConsumer(wrapper);
        } else {
            builder = new InsetsBuilderBase(wrapper);

        }

        // Types in the mask move from the start insets towards the end insets; all others keep their start value
        int currentType;
        // Walks the ten single-bit types 1, 2, 4 up to 512. Bits above 512 in typeMask are never
        // visited.
        for (currentType = 1; currentType <= 512; currentType <<= 1) {
            int typeMask = insetsType & currentType;

            InsetsCompatBase base = startInsets.base;
            if (typeMask == 0) {
                insets = base.getInsetsForType(currentType);

                builder.setInsets(currentType, insets);
            } else {
                ImmutableInsets startState = base.getInsetsForType(currentType);
                ImmutableInsets end = insetsCompat.base.getInsetsForType(currentType);

                int startLeft = startState.left;
                int startBottom = startState.bottom;
                int startRight = startState.right;
                int startTop = startState.top;

                float remaining = 1.0f - interpolatedFraction;
                // Each delta is (start - end) scaled by 1 - interpolated fraction, plus 0.5 before
                // the int cast. The cast truncates toward zero, so a negative product is not
                // rounded to nearest. For example, start bottom 0, end 300 and interpolated
                // fraction 0.25 give (0 - 300) * 0.75 + 0.5 = -224.5, which truncates to -224.
                int insetLeft = (int) (((startLeft - end.left) * remaining) + 0.5d);
                int insetTop = (int) (((startTop - end.top) * remaining) + 0.5d);
                int insetRight = (int) (((startRight - end.right) * remaining) + 0.5d);
                int insetBottom = (int) (((startBottom - end.bottom) * remaining) + 0.5d);
                // Each edge is the start value minus its delta, clamped at zero so it is never
                // negative. In the example above, the new bottom is 0 - (-224) = 224.
                int newLeft = Math.max(0, startLeft - insetLeft);
                int newTop = Math.max(0, startTop - insetTop);
                int newRight = Math.max(0, startRight - insetRight);
                int newBottom = Math.max(0, startBottom - insetBottom);

                // A new ImmutableInsets is made unless each new edge equals its own delta, in
                // which case startState is reused. With start and end both zero on every edge, all
                // deltas and new edges are 0, so startState is kept.
                insets = ((newLeft != insetLeft || newTop != insetTop || newRight != insetRight || newBottom != insetBottom)
                        ? ImmutableInsets.of(newLeft, newTop, newRight, newBottom)
                        : startState);

                builder.setInsets(currentType, insets);
            }

        }
        InsetsCompat result = builder.createProvider();

        // The controller is passed as a one-element list of running animations.
        List<InsetsAnimationCompat> animCtrl = Collections.singletonList(controller);

        ViewTransitionUtil.applyInsets(this.view, result, animCtrl);
    }
}
