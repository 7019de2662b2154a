/*
 * Two-step runnable for a drag overlay window: step 0 clears one layout flag and schedules step 1,
 * which asks the bridge whether the overlay was accepted and, if not, polls the drag result and
 * starts a release task. Each step first checks that the session is active, that the window still
 * hosts this view and that it is focusable. Any failure ends the session through fail with a
 * reason string.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.WindowManager;

public final class DragOverlayStep
        implements Runnable {
    public final int step;
    public final BitmapUtil controller;
    public final OverlayWindow session;
    public final PreviewCardView view;

    public DragOverlayStep(
            BitmapUtil bitmapUtil,
            OverlayWindow overlayWindow,
            PreviewCardView dragGestureView,
            int step) {
        this.step = step;
        this.controller = bitmapUtil;
        this.session = overlayWindow;
        this.view = dragGestureView;
    }

    @Override
    public void run() {
        // Only 0 runs the first step; every other value runs the second.
        switch (this.step) {
            case 0:
                BitmapUtil bitmapUtil = this.controller;
                OverlayWindow overlayWindow = this.session;
                PreviewCardView previewCardView = this.view;
                if (!bitmapUtil.isSessionActive(overlayWindow)) {
                    return;
                }
                if (overlayWindow.host != previewCardView || !overlayWindow.focusable) {
                    return;
                }
                try {
                    WindowManager.LayoutParams lp = overlayWindow.layoutParams;
                    // -17 is ~16, so only bit 16 is cleared and all other flags are kept before
                    // the window is updated.
                    lp.flags &= -17;
                    overlayWindow.windowManager.updateViewLayout(previewCardView, lp);
                } catch (RuntimeException e) {
                    bitmapUtil.fail(overlayWindow, "host_window_update_failed");
                    return;
                }
                // Step 1 is scheduled only after the layout update succeeds, with the same session
                // and view.
                bitmapUtil.schedule(overlayWindow, previewCardView, new DragOverlayStep(bitmapUtil, overlayWindow, previewCardView, 1));
                return;
            default:
                BitmapUtil bitmapUtil2 = this.controller;
                OverlayWindow overlayWindow2 = this.session;
                PreviewCardView previewCardView2 = this.view;
                if (!bitmapUtil2.isSessionActive(overlayWindow2)) {
                    return;
                }
                String token = overlayWindow2.appName;
                Context context = overlayWindow2.context;
                // Rechecked because host or focus may have changed between the two scheduled
                // steps.
                if (overlayWindow2.host != previewCardView2 || !overlayWindow2.focusable) {
                    return;
                }
                // The session's appName travels as the token in both bridge requests.
                Bundle query = new Bundle();
                query.putString("token", token);
                BaseBundle displayBundle;
                try {
                    // A thrown RuntimeException and a null data bundle both end the session as
                    // runtime_unavailable.
                    displayBundle = BridgeConnector.sendRequest(context, query, "drag_gesture_overlay_ready").data;
                } catch (RuntimeException e2) {
                    bitmapUtil2.fail(overlayWindow2, "runtime_unavailable");
                    return;
                }
                if (displayBundle == null) {
                    bitmapUtil2.fail(overlayWindow2, "runtime_unavailable");
                    return;
                }
                if (!displayBundle.getBoolean("accepted")) {
                    DataSink pollResult;
                    try {
                        pollResult = BitmapUtil.parseResponse(BridgeConnector.sendRequest(context, query, "drag_gesture_poll").data, overlayWindow2.packageName, token, overlayWindow2.activityName);
                    } catch (RuntimeException e3) {
                        bitmapUtil2.fail(overlayWindow2, "runtime_unavailable");
                        return;
                    }
                    // The session is checked again because it may have ended while the poll ran;
                    // only a released status with a payload and a target that is neither null nor
                    // "none" lets the release go on.
                    if (!bitmapUtil2.isSessionActive(overlayWindow2) || pollResult == null || !"released".equals(pollResult.status) || pollResult.payload == null || pollResult.target == null || "none".equals(pollResult.target)) {
                        bitmapUtil2.fail(overlayWindow2, "system_transfer_not_accepted");
                        return;
                    }
                    // focusable is cleared before the release task runs, so any later step for
                    // this session stops at its focusable check.
                    overlayWindow2.focusable = false;
                    BitmapUtil.markReleased(overlayWindow2);
                    bitmapUtil2.logEvent("overlay_skipped_after_release", null);
                    bitmapUtil2.executor.execute(new ReleaseTask2(bitmapUtil2, overlayWindow2, pollResult, 2));
                    return;
                }
                // Accepted: the window becomes touchable and non-focusable, and no poll or release
                // task follows.
                overlayWindow2.focusable = false;
                overlayWindow2.touchable = true;
                bitmapUtil2.logEvent("overlay_transferred", null);
                return;
        }
    }
}
