/*
 * Adapts platform WindowInsetsAnimation callbacks to an InsetsAnimationCallback owner. Each
 * platform animation is wrapped in an InsetsAnimationCompat that stays cached in animationMap
 * until onEnd removes it. onProgress updates each wrapper's fraction and hands the owner a reused
 * read-only list. onStart converts the owner's returned bounds back into platform Bounds.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback2 extends WindowInsetsAnimation.Callback {
    public final InsetsAnimationCallback owner;
    /**
     * This backing list is reused across frames. animations is an unmodifiable view of it, so the
     * owner sees each frame's contents without a new list being built.
     */
    public ArrayList mutableAnimations;
    public List animations;
    public final HashMap animationMap = new HashMap<>();

    public InsetsAnimationCallback2(InsetsAnimationCallback insetsAnimationCallback) {
        super(insetsAnimationCallback.dispatchMode);
        this.owner = insetsAnimationCallback;
    }

    /**
     * Creates a wrapper the first time an animation is seen and returns that same wrapper
     * afterwards, so the owner gets a stable object across callbacks.
     */
    public final InsetsAnimationCompat animationFor(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsAnimationCompat animationCompat = (InsetsAnimationCompat) this.animationMap.get(windowInsetsAnimation);
        if (animationCompat == null) {
            animationCompat = new InsetsAnimationCompat(0, null, 0);
            animationCompat.impl = new AnimationControl(windowInsetsAnimation);
            this.animationMap.put(windowInsetsAnimation, animationCompat);
        }
        return animationCompat;
    }

    @Override
    public final void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsAnimationCallback insetsAnimationCallback = this.owner;
        InsetsAnimationCompat animationForCompat = animationFor(windowInsetsAnimation);
        insetsAnimationCallback.onPrepare(animationForCompat);
        // The entry is removed after the owner callback, so finished animations do not stay in the
        // map.
        this.animationMap.remove(windowInsetsAnimation);
    }

    @Override
    public final void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsAnimationCallback insetsAnimationCallback = this.owner;
        InsetsAnimationCompat animationForCompat = animationFor(windowInsetsAnimation);
        insetsAnimationCallback.onEnd(animationForCompat);
    }

    @Override
    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        ArrayList arrayList = this.mutableAnimations;
        // Created on the first frame, sized to that frame's animation count.
        if (arrayList == null) {
            arrayList = new ArrayList(list.size());
            this.mutableAnimations = arrayList;
            this.animations = Collections.unmodifiableList(arrayList);
        } else {
            arrayList.clear();
        }
        // Walks the platform list from last to first, so the wrappers are added in reverse:
        // [a,b,c] becomes [c,b,a].
        for (int size = list.size() - 1; size >= 0; size--) {
            WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(size);
            InsetsAnimationCompat animationForCompat = animationFor(windowInsetsAnimation);
            float fraction = windowInsetsAnimation.getFraction();
            animationForCompat.impl.setFraction(fraction);
            this.mutableAnimations.add(animationForCompat);
        }
        // The insets are wrapped with a null view, passed to the owner, and the owner's result is
        // converted back to platform form.
        return this.owner.onProgress(InsetsCompat.fromPlatform(null, windowInsets), this.animations).toPlatform();
    }

    @Override
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        InsetsAnimationCompat animationForCompat = animationFor(windowInsetsAnimation);
        TaggedHolder2 boundsHolder = new TaggedHolder2(bounds);
        TaggedHolder2 result = this.owner.onStart(animationForCompat, boundsHolder);
        // getClass throws a NullPointerException here if the owner returned null.
        result.getClass();
        InsetsApiHelper.loadBoundsClass();
        // lowerBound and upperBound must hold InsetsValue objects, and each is converted to
        // platform Insets.
        return InsetsApiHelper.createBounds(((InsetsValue) result.lowerBound).toPlatformInsets(), ((InsetsValue) result.upperBound).toPlatformInsets());
    }
}
