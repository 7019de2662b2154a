/*
 * Handles the drag events delivered to the drag activity's view: it accepts a drag only while no
 * drop has been handled and the clip description is supported, and it moves the preview card with
 * the pointer while the overlay is not loading. On a drop, it maps the drop point to an edge
 * direction and then to a configured action. It then takes drag-and-drop permissions, marks the
 * overlay as loading and submits a ProcessImageTask with a fresh generation number and a 15-second
 * lease. It also posts a retry check 12 seconds later. All state is shared through fields on the
 * activity, such as dropHandled, generation, dropLease, dropTask and dragPermissions.
 */
package unnamed;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import io.github.quadarex.taplusbridge.drag.DragActivity;

public final class DragActivityDragListener implements View.OnDragListener {
    public final DragActivity activity;

    public DragActivityDragListener(DragActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        // After the activity is destroyed or starts finishing, every event returns false, so it is
        // neither consumed nor acted on.
        if (activity.destroyed || activity.isFinishing()) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true from ACTION_DRAG_STARTED is what keeps this view receiving the
                // rest of the drag. A second drag after a handled drop, or a clip this code cannot
                // use, finishes the activity instead.
                if (!activity.dropHandled && DropPayload.isSupportedDescription(
                        event.getClipDescription())) {
                    return true;
                }
                activity.finish();
                return false;
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION: {
                float x = event.getX();
                float y = event.getY();
                // While a drop is loading, the preview is no longer moved, so it stays where the
                // drop happened.
                if (!activity.overlayView.loading) {
                    PreviewCardView indicator = activity.overlayView.preview;
                    if (indicator != null) {
                        indicator.updateTouch(x, y, true);
                    }
                }
                return true;
            }
            case DragEvent.ACTION_DROP:
                if (activity.dropHandled) {
                    return false;
                }
                // The drop point is measured against the overlay's centre, using its full size and
                // the screen density. A null target means no edge matched, and it is rejected
                // below together with disabled settings and a "none" action.
                String edgeDirection =
                        BridgeUtils.computeEdgeDragState(
                                event.getX(),
                                event.getY(),
                                activity.overlayView.getWidth() / 2f,
                                activity.overlayView.getHeight() / 2f,
                                activity.overlayView.getWidth(),
                                activity.overlayView.getHeight(),
                                activity.overlayView.getResources().getDisplayMetrics().density).target;
                PreferenceStore store = new PreferenceStore(activity);
                DragConfig config = store.getDragSettings();
                String action = config.targetFor(edgeDirection);
                if (!new PreferenceStore(activity).isEnabled()
                        || !config.enabled
                        || "none".equals(action)
                        || edgeDirection == null) {
                    activity.finish();
                    return false;
                }
                // dropHandled is set before any step that can fail, so later DROP, EXITED and
                // ENDED events neither process a second drop nor finish the activity.
                activity.dropHandled = true;
                activity.config = config;
                ClipData clip = event.getClipData();
                try {
                    // Permissions are requested from the live DragEvent while it is being
                    // dispatched. A RuntimeException here shows an error and finishes the
                    // activity.
                    activity.dragPermissions = activity.requestDragAndDropPermissions(event);
                } catch (RuntimeException exception) {
                    activity.showErrorAndFinish("无法取得拖拽图片读取权限");
                    return false;
                }
                activity.overlayView.loading = true;
                activity.overlayView.invalidate();
                // The pre-increment gives each drop a new session number, and the same number is
                // passed to both the task and the delayed retry check.
                int sessionId = ++activity.generation;
                // The lease is stored on the activity and also handed to the task.
                CancellableResource closeable =
                        ActivityLeaseTracker.acquireLease(15000L);
                activity.dropLease = closeable;
                try {
                    activity.dropTask =
                            DragActivity.SHARE_EXECUTOR.submit(
                                    new ProcessImageTask(
                                            activity, clip, sessionId, action, closeable));
                } catch (RuntimeException rejected) {
                    // If the executor rejects the task, the lease and the permissions are released
                    // and their fields cleared, so nothing releases them twice. The method then
                    // returns true, because the drop was already consumed.
                    closeable.close();
                    activity.dropLease = null;
                    if (activity.dragPermissions != null) {
                        activity.dragPermissions.release();
                        activity.dragPermissions = null;
                    }
                    activity.showErrorAndFinish("无法读取拖拽内容，请重试");
                    return true;
                }
                // The first retry check runs after 12000 ms, which is before the 15000 ms lease
                // runs out.
                activity.mainHandler.postDelayed(
                        new RetryTask(sessionId, 1, activity),
                        12000L);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                // If the pointer leaves the view or the drag ends before any drop, the activity
                // finishes. After a drop, it stays open for the running task.
                if (!activity.dropHandled) {
                    activity.finish();
                    return true;
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                if (!activity.dropHandled) {
                    activity.finish();
                    return true;
                }
                return true;
            default:
                return false;
        }
    }
}
