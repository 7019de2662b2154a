/*
 * Picks an insets animation implementation by API level: from API 30 it wraps the platform
 * animation built by InsetsAnimations.create, and below that it uses ViewTransitionUtil with the
 * same type, interpolator and duration.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class InsetsAnimationCompat {

    public TransitionBase impl;


    public InsetsAnimationCompat(int type, Interpolator interpolator, long durationMillis) {
        if (Build.VERSION.SDK_INT >= 30) {
            impl = new AnimationControl(InsetsAnimations.create(type, interpolator, durationMillis));
        } else {
            impl = new ViewTransitionUtil(type, interpolator, durationMillis);
        }
    }
}
