package unnamed;

import android.view.View;

/** Kind 0: a new layout of the Lens page's SurfaceView gives SurfaceAttachListener its size. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final SurfaceAttachListener listener;
    public final int kind;

    public LayoutChangeListener(SurfaceAttachListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        listener.width = right - left;
        listener.height = bottom - top;
        listener.updateSurface();
    }
}
