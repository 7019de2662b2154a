package unnamed;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import io.github.quadarex.taplusbridge.drag.DragActivity;

/**
 * Drag listener for DragActivity. Each event decides whether the activity keeps the drag, starts
 * handling a drop, or finishes.
 */
public final class DragActivityDragListener implements View.OnDragListener {
    public final DragActivity activity;

    public DragActivityDragListener(DragActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        // Once the activity is destroyed or finishing, every event is refused, so no state changes
        // after teardown.
        if (activity.destroyed || activity.isFinishing()) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true is what keeps this view receiving the later events of the drag.
                // An unsupported clip, or a drop already being handled, finishes the activity
                // instead.
                if (!activity.launchedFromChoice && DropPayload.isSupportedDescription(
                        event.getClipDescription())) {
                    return true;
                }
                activity.finish();
                return false;
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION: {
                float x = event.getX();
                float y = event.getY();
                if (!activity.dragView.loading) {
                    DragIndicator indicator = activity.dragView.indicator;
                    if (indicator != null) {
                        indicator.moveTo(x, y, true);
                    }
                }
                return true;
            }
            case DragEvent.ACTION_DROP:
                if (activity.launchedFromChoice) {
                    return false;
                }
                // The view centre is passed as the origin. A null direction means the drop was not
                // an edge gesture, and the activity finishes.
                String edgeDirection =
                        BridgeUtils.computeEdgeDragState(
                                event.getX(),
                                event.getY(),
                                activity.dragView.getWidth() / 2f,
                                activity.dragView.getHeight() / 2f,
                                activity.dragView.getWidth(),
                                activity.dragView.getHeight(),
                                activity.dragView.getResources().getDisplayMetrics().density).direction;
                PreferenceStore store = new PreferenceStore(activity);
                DragConfig config = store.getDragConfig();
                String action = config.targetFor(edgeDirection);
                if (!new PreferenceStore(activity).isEnabled()
                        || !config.enabled
                        || "none".equals(action)
                        || edgeDirection == null) {
                    activity.finish();
                    return false;
                }
                // This is set before any step that can fail, so later EXITED and ENDED events no
                // longer finish the activity.
                activity.launchedFromChoice = true;
                activity.config = config;
                ClipData clip = event.getClipData();
                try {
                    activity.permissions = activity.requestDragAndDropPermissions(event);
                } catch (RuntimeException exception) {
                    activity.showErrorAndFinish("无法取得拖拽图片读取权限");
                    return false;
                }
                activity.resultHandled = true;
                activity.dragView.loading = true;
                activity.dragView.invalidate();
                // The same session id goes to both the task and the retry, tying them to this
                // drop. The retry fires at 12 s, inside the 15 s lease.
                int sessionId = ++activity.sessionId;
                CancellableResource closeable =
                        ActivityLeaseTracker.acquireLease(15000L);
                activity.pendingCloseable = closeable;
                try {
                    activity.pendingFuture =
                            DragActivity.IO_EXECUTOR.submit(
                                    new ProcessImageTask(
                                            activity, clip, sessionId, action, closeable));
                } catch (RuntimeException rejected) {
                    // The executor refused the task, so nothing else will release the lease or the
                    // permissions.
                    closeable.close();
                    activity.pendingCloseable = null;
                    if (activity.permissions != null) {
                        activity.permissions.release();
                        activity.permissions = null;
                    }
                    activity.showErrorAndFinish("无法读取拖拽内容，请重试");
                    return true;
                }
                activity.mainHandler.postDelayed(
                        new RetryTask(sessionId, 1, activity),
                        12000L);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                // Leaving or ending the drag finishes the activity only while no drop is being
                // processed.
                if (!activity.launchedFromChoice) {
                    activity.finish();
                    return true;
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                if (!activity.launchedFromChoice) {
                    activity.finish();
                    return true;
                }
                return true;
            default:
                return false;
        }
    }
}
