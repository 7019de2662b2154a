package unnamed;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The Lens result sheet: a vertical swipe expands it (up) or collapses it (down). A swipe that
 * starts on a web page or surface, or a downward one while the content can still scroll up, stays
 * with the content.
 */
public final class SheetLayout extends LinearLayout {
    public final ImageBottomSheet sheet;
    public float downY;
    public boolean dragging;

    public SheetLayout(ImageBottomSheet sheet) {
        super(sheet.anchorView.getContext());
        this.sheet = sheet;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && !ImageBottomSheet.hitTestNonWebContent(this, event.getX(), downY)
                        && (dy < 0 || !ImageBottomSheet.canScrollUpRecursively(sheet.contentContainer))) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            sheet.animateBetweenStates(event.getY() < downY);
        }
        return true;
    }
}
