/*
 * Walks a view tree to deliver inset-animation events to per-view InsetsAnimationCallback objects
 * kept in a view tag. Each of the four walks calls the matching callback method on a view that has
 * one, then recurses into ViewGroup children. A callback with dispatchMode 0 stops that descent,
 * except in setupTransition, which always descends. Ancestors always receive an event before their
 * descendants. The class also holds shared interpolators and one MotionEasing instance.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

public final class ViewTransitionUtil extends TransitionBase {
    public static final PathInterpolator OVERSHOOT =
            new PathInterpolator(0F, 1.1F, 0F, 1F);
    public static final MotionEasing SHARED_HELPER = new MotionEasing();
    public static final DecelerateInterpolator DECELERATE =
            new DecelerateInterpolator(1.5F);
    public static final AccelerateInterpolator ACCELERATE =
            new AccelerateInterpolator(1.5F);

    public ViewTransitionUtil(int duration, Interpolator easing, long delay) {
        super(duration, easing, delay);
    }

    /**
     * A view tagged with R.id.tva gets the insets back untouched; any other view handles them
     * through onApplyWindowInsets.
     */
    public static WindowInsets dispatchApplyInsets(View view, WindowInsets insets) {
        return view.getTag(R.id.tva) != null ? insets : view.onApplyWindowInsets(insets);
    }

    /**
     * Returns null when the tag is absent or is not a TagHolder.
     */
    public static InsetsAnimationCallback findHelper(View view) {
        Object holder = view.getTag(R.id.tvf);
        return holder instanceof TagHolder ? ((TagHolder) holder).callback : null;
    }

    public static void applyState(InsetsAnimationCompat animation, View view) {
        InsetsAnimationCallback helper = findHelper(view);
        if (helper != null) {
            helper.onPrepare(animation);
            if (helper.dispatchMode == 0) return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                applyState(animation, group.getChildAt(index));
            }
        }
    }

    /**
     * When skipChildren is true, onEnd is not called, but lastInsets is still stored on every
     * callback in the subtree. Once a callback with dispatchMode 0 has received onEnd, its whole
     * subtree is walked with skipChildren set.
     */
    public static void setupTransition(View view, InsetsAnimationCompat animation,
                                       InsetsCompat insets, boolean skipChildren) {
        InsetsAnimationCallback helper = findHelper(view);
        if (helper != null) {
            helper.lastInsets = insets;
            if (!skipChildren) {
                helper.onEnd(animation);
                skipChildren = helper.dispatchMode == 0;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                setupTransition(group.getChildAt(index), animation, insets, skipChildren);
            }
        }
    }

    public static void applyInsets(View view, InsetsCompat insets, List animations) {
        InsetsAnimationCallback helper = findHelper(view);
        if (helper != null) {
            // Children receive the insets as returned by this callback, not the value passed in.
            insets = helper.onProgress(insets, animations);
            if (helper.dispatchMode == 0) return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                applyInsets(group.getChildAt(index), insets, animations);
            }
        }
    }

    public static void applyAnimation(View view, InsetsAnimationCompat animation,
                                      AnimationBounds holder) {
        InsetsAnimationCallback helper = findHelper(view);
        if (helper != null) {
            helper.onStart(animation, holder);
            if (helper.dispatchMode == 0) return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                applyAnimation(group.getChildAt(index), animation, holder);
            }
        }
    }
}
