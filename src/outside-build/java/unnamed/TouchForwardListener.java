/*
 * Touch listener that consumes every event and forwards it to an overlay. It updates the preview
 * card with the raw position and packs the token, action, pointer count and raw coordinates into a
 * Bundle. Under the pendingQueue lock, it appends the bundle, folding runs of move events. Only
 * the event that first sets keepScreenOn schedules a DispatchTask4 on the owner's executor.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public final class TouchForwardListener implements View.OnTouchListener {
    public final BitmapUtil owner;
    public final OverlayWindow state;

    public TouchForwardListener(BitmapUtil bitmapUtil, OverlayWindow overlayWindow) {
        this.owner = bitmapUtil;
        this.state = overlayWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BitmapUtil bitmapUtil = this.owner;
        OverlayWindow overlayWindow = this.state;
        int actionMasked = motionEvent.getActionMasked();
        // Events are dropped when the overlay is not touchable or not active, and for ACTION_DOWN
        // (0).
        if (!overlayWindow.touchable || !bitmapUtil.isActive(overlayWindow) || actionMasked == 0) {
            return true;
        }
        PreviewCardView previewCard = overlayWindow.host;
        if (previewCard != null) {
            // The last argument is true only for a single pointer on a non-cancel action (3 is
            // ACTION_CANCEL).
            previewCard.updateTouch(motionEvent.getRawX(), motionEvent.getRawY(), motionEvent.getPointerCount() == 1 && actionMasked != 3);
        }
        Bundle bundle = new Bundle();
        bundle.putString("token", overlayWindow.appName);
        bundle.putInt("action", actionMasked);
        bundle.putInt("pointers", motionEvent.getPointerCount());
        bundle.putFloat("x", motionEvent.getRawX());
        bundle.putFloat("y", motionEvent.getRawY());
        // hidden and active are checked again under the same lock that guards the queue.
        synchronized (overlayWindow.pendingQueue) {
            if (overlayWindow.hidden) {
                return true;
            }
            if (!bitmapUtil.isActive(overlayWindow)) {
                return true;
            }
            if (actionMasked == 2) {
                // Collapse queued moves with the same pointer count before adding the new one
                boolean keyMotion = BitmapUtil.isKeyMotion(overlayWindow, bundle);
                Bundle bundle2 = (Bundle) overlayWindow.pendingQueue.peekLast();
                while (true) {
                    // Trailing queued moves with the same pointer count are removed. A key-motion
                    // entry survives unless the new move is also a key motion. Example: two plain
                    // moves queued plus a new plain move leaves only the new one.
                    if (bundle2 == null || bundle2.getInt("action") != 2 || bundle2.getInt("pointers") != motionEvent.getPointerCount() || (!keyMotion && BitmapUtil.isKeyMotion(overlayWindow, bundle2))) {
                        break;
                    }
                    overlayWindow.pendingQueue.removeLast();
                    bundle2 = (Bundle) overlayWindow.pendingQueue.peekLast();
                }
            }
            overlayWindow.pendingQueue.addLast(bundle);
            // ACTION_UP (1) or ACTION_CANCEL sets hidden, so later events return at the hidden
            // check above.
            if (actionMasked == 1 || actionMasked == 3) {
                overlayWindow.hidden = true;
            }
            // When keepScreenOn is already true, the event is only queued and no new task is
            // scheduled.
            if (overlayWindow.keepScreenOn) {
                return true;
            }
            overlayWindow.keepScreenOn = true;
        }
        // Runs outside the lock, so the task does not start while this thread still holds the
        // queue.
        bitmapUtil.executor.execute(new DispatchTask4(bitmapUtil, overlayWindow, 5));
        return true;
    }
}
