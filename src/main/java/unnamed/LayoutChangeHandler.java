package unnamed;

import android.view.View;

/** Kind 1: a new layout of the Lens result sheet's container sets the sheet's heights again. */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final ImageBottomSheet sheet;
    public final int kind;

    public LayoutChangeHandler(ImageBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        sheet.updateMaxHeight();
    }
}
