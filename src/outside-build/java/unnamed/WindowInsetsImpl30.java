/*
 * Answers insets and visibility queries by converting the type mask with InsetsTypes.toPlatform
 * and asking the root platform WindowInsets directly.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsImpl30 extends WindowInsetsImplBase {

    /**
     * A shared wrapper of the platform's CONSUMED insets, built without a base wrapper.
     */
    public static final InsetsCompat consumedInsets = InsetsCompat.fromPlatform(null, WindowInsets.CONSUMED);

    public WindowInsetsImpl30(InsetsCompat insetsCompat, WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
    }

    @Override
    public final void onAttach(View rootView) {
        // NO OP
    }

    @Override
    public ImmutableInsets getInsets(int i) {
        return ImmutableInsets.of(this.root.getInsets(InsetsTypes.toPlatform(i)));
    }

    @Override
    public ImmutableInsets getInsetsIgnoringVisibility(int i) {
        return ImmutableInsets.of(this.root.getInsetsIgnoringVisibility(InsetsTypes.toPlatform(i)));
    }

    @Override
    public boolean isVisible(int i) {
        return this.root.isVisible(InsetsTypes.toPlatform(i));
    }
}
