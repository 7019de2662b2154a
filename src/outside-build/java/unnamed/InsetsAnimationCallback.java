package unnamed;

import java.util.List;

/**
 * Subclasses implement all four stages. dispatchMode is fixed per instance, while lastInsets
 * starts null and may be reassigned.
 */
public abstract class InsetsAnimationCallback {
    public InsetsCompat lastInsets;
    public final int dispatchMode;

    public InsetsAnimationCallback(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public abstract void onPrepare(InsetsAnimationCompat animation);

    public abstract void onEnd(InsetsAnimationCompat animation);

    public abstract InsetsCompat onProgress(InsetsCompat insets, List runningAnimations);

    public abstract TaggedHolder2 onStart(InsetsAnimationCompat animation, TaggedHolder2 bounds);
}
