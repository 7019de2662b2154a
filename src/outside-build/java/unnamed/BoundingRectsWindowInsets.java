package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public final class BoundingRectsWindowInsets extends BaseInsetsCompat {
    public BoundingRectsWindowInsets(InsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public List<Rect> getBoundingRects(int i) {
        return this.root.getBoundingRects(WindowInsetsTypes.toPlatformType(i));
    }

    @Override
    public List<Rect> getBoundingRectsIgnoringVisibility(int i) {
        return this.root.getBoundingRectsIgnoringVisibility(WindowInsetsTypes.toPlatformType(i));
    }

    /**
     * Consumption leaves this instance unchanged.
     */
    @Override
    public void onConsumed() {
    }
}
