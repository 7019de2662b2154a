/*
 * When an animator finishes, this listener runs two steps in order: it calls e(1.0f) on field a of
 * the held cc2, then passes that cc2 and the stored view to yb2.f.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final cc2 animation;
    public final View view;

    public AnimationEndListener(cc2 animation, View view) {
        this.animation = animation;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        cc2 animation = this.animation;
        animation.a.e(1.0f);
        yb2.f(animation, this.view);
    }
}
