/*
 * On each event, marks the view's whole area, from (0, 0) to width by height, as excluded from
 * system gestures, replacing any rects set before.
 */
package unnamed;

import android.graphics.Rect;

public class GestureExclusionRects extends RuleLoader {
    public GestureExclusionRects(int i) {
        super(i);
    }

    @Override
    public final void onEvent(GestureHostView changes, int width, int height) {
        changes.setSystemGestureExclusionRects(Batcher.asList(new Rect[]{new Rect(0, 0, width, height)}));
    }
}
