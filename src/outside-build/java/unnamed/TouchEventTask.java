/*
 * Processes one recorded touch event while holding the controller's lock. A down event on the
 * primary pointer can start a new GestureRequest after a series of checks, request a capture, and
 * post two delayed DragPrepareTask runs. Later events feed the current request's swipe detector
 * until it ends. Once the swipe ends with a direction, the request is marked dispatched and the
 * controller's probe task runs after the lock is released. The request stored in the controller is
 * the shared state between successive events, and any reflective or runtime failure clears it.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Immutable snapshot of a single event; run reads nothing from the live MotionEvent, only these
 * fields plus controller state.
 */
public final class TouchEventTask implements Runnable {
    public final GestureController controller;
    public final int index;
    public final int touchId;
    public final long downTime;
    public final long eventTime;
    public final int action;
    public final int mode;
    public final float touchX;
    public final float touchY;
    public final boolean longPressEnabled;

    public TouchEventTask(final GestureController controller, final int index, final int touchId,
                final long downTime, final long eventTime,
                final int action, final int mode,
                final float touchX, final float touchY, final boolean longPressEnabled) {
        this.controller = controller;
        this.index = index;
        this.touchId = touchId;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.mode = mode;
        this.touchX = touchX;
        this.touchY = touchY;
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public void run() {
        final GestureController controller = this.controller;
        final int index = this.index;
        final int touchId = this.touchId;
        final long downTime = this.downTime;
        final long eventTime = this.eventTime;
        final int action = this.action;
        final int mode = this.mode;
        final float touchX = this.touchX;
        final float touchY = this.touchY;
        final boolean longPressEnabled = this.longPressEnabled;

        // Set inside the synchronized block but acted on after it, so the probe task runs without
        // holding the controller's monitor.
        boolean shouldLaunchFallback = false;
        synchronized (controller) {
            try {
                GestureRequest request = controller.request;
                if (action == android.view.MotionEvent.ACTION_DOWN) {
                    // A released request is only dropped when a new physical down arrives for the same pointer
                    if (request != null && request.released) {
                        // A down with the same pointer id and down time as a swipe that is still
                        // running repeats the original down, so it is ignored.
                        final boolean ended = request.swipe.isEnded();
                        final int pointerId = request.swipe.pointerId;
                        final long startTime = request.swipe.startTime;
                        if (!ended && pointerId == touchId && startTime == downTime) {
                            return;
                        }
                        // The action is already known to be a down, so this reduces to: primary
                        // index, same pointer id, different down time. For example, with a
                        // released request whose startTime is 1000 on pointer 0, a down at 1500 on
                        // pointer 0 resets it, while a down on pointer 1 is ignored.
                        if (!(action == android.view.MotionEvent.ACTION_DOWN && index == 0
                                && touchId == pointerId && downTime != startTime)) {
                            return;
                        }
                        controller.setRequest(null);
                        controller.log("orphaned_takeover_reset reason=new_physical_down");
                    }
                    // Any request that is not released is discarded by a new down before the
                    // checks below, so a rejected down still clears it.
                    controller.setRequest(null);
                    final RoutingConfig routing = controller.routingConfig();
                    final Context targetContext = controller.assistHost.owner.context;
                    // Accepts only a genuine first down on the primary pointer in mode 1, with no
                    // drag active, not timestamped in the future, and processed within 300 ms. A
                    // down handled 350 ms late is dropped.
                    if (!longPressEnabled || index != 0 || mode != 1 || touchId < 0 || routing == null
                            || !GestureController.isContextUsable(targetContext)
                            || DragTracker.isActive()
                            || eventTime != downTime || eventTime > SystemClock.uptimeMillis()
                            || SystemClock.uptimeMillis() - eventTime > 300) {
                        return;
                    }
                    // If every direction maps all four ids to "none", there is nothing to launch.
                    // This also returns when the directions list is empty, because allMatch is
                    // true on an empty stream.
                    if (DragSettings.directions.stream().allMatch(
                            direction -> "none".equals(direction.pluginId)
                                    && "none".equals(direction.shortId)
                                    && "none".equals(direction.longId)
                                    && "none".equals(direction.veryLongId))) {
                        return;
                    }
                    // The system setting wins, the global setting is its fallback, and 1 is the
                    // final default; any value other than 1 disables the gesture.
                    if (Settings.System.getInt(targetContext.getContentResolver(), "support_long_press_mode",
                            Settings.Global.getInt(targetContext.getContentResolver(), "support_long_press_mode", 1)) != 1) {
                        return;
                    }
                    final SnapshotState target = controller.bridge.resolveTarget(touchX, touchY,
                            index, controller.probeHost.owner.ownerValue);
                    // The package behind the touch point must pass both the allow list and the
                    // routing's source scope.
                    if (!PackageNames.isAllowedPackageName(target.title)
                            || !routing.sourceScope.matches(target.title)) {
                        return;
                    }
                    // Defaults to the platform long-press timeout plus 50 ms; values outside 100
                    // to 5000 ms inclusive reject the gesture.
                    final long longPressTimeout = Settings.System.getInt(targetContext.getContentResolver(),
                            "support_long_press_time_out", ViewConfiguration.getLongPressTimeout() + 50);
                    if (longPressTimeout < 100 || longPressTimeout > 5000) {
                        return;
                    }
                    final ViewConfiguration viewConfig = ViewConfiguration.get(targetContext);
                    final float touchSlop = viewConfig.getScaledTouchSlop();
                    // Direction threshold is the larger of three touch slops or 48 dp; with a 24
                    // px slop at density 3 this gives max(72, 144) = 144 px.
                    final float directionThreshold = Math.max(touchSlop * 3f,
                            48f * targetContext.getResources().getDisplayMetrics().density);
                    final DisplayMetrics metrics = targetContext.getResources().getDisplayMetrics();
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    // Clamping to zero keeps actualDownAt from landing after now if the clocks
                    // disagree. For example, elapsed 50000 with 120 ms since down gives 49880.
                    final long sinceDown = SystemClock.uptimeMillis() - downTime;
                    // Down time translated to the elapsed-realtime clock
                    final long actualDownAt = elapsedRealtime - Math.max(0L, sinceDown);
                    final LongTriple ms = LensPayloadUtils.buildGestureStages(routing.dragSettings.recognitionDelay, routing.dragSettings.dragDelay, actualDownAt, longPressTimeout);
                    // The request's own threshold is the larger of two slops or 24 dp: with a 24
                    // px slop at density 3, max(48, 72) = 72 px.
                    request = new GestureRequest(target, routing,
                            new SwipeGestureDetector(downTime, touchId, touchX, touchY, longPressTimeout,
                                    touchSlop, directionThreshold),
                            actualDownAt, ms, Math.max(touchSlop * 2f, 24f * metrics.density),
                            touchSlop, metrics.widthPixels, metrics.heightPixels, metrics.density);
                    controller.setRequest(request);
                    final GestureRequest current = controller.request;
                    if (controller.captureController != null && routing.recognition) {
                        // When the controller already owns this request, neither a capture nor the
                        // delayed tasks are scheduled.
                        if (controller.isOwned(current)) {
                            return;
                        }
                        controller.captureController.requestCapture(target, routing, downTime, actualDownAt,
                                ms.second, touchId, new ReleaseCallback());
                    }
                    // The first task is timed against the elapsed-realtime stage ms.second, with
                    // its delay clamped at zero; the second task, with argument 1, follows after a
                    // fixed 30001 ms.
                    controller.handler.postDelayed(new DragPrepareTask(controller, current, 0),
                            Math.max(0L, ms.second - elapsedRealtime));
                    controller.handler.postDelayed(new DragPrepareTask(controller, current, 1),
                            30001L);
                    return;
                } else {
                    // Non-down events only matter while an unreleased request holds a swipe that
                    // has not ended.
                    if (request == null) {
                        return;
                    }
                    if (request.released) {
                        return;
                    }
                    if (request.swipe.isEnded()) {
                        return;
                    }
                    // Lock the direction once the primary pointer moved beyond the threshold
                    if (index == 0 && touchId == request.swipe.pointerId
                            && downTime == request.swipe.startTime
                            && (action == android.view.MotionEvent.ACTION_MOVE || action == android.view.MotionEvent.ACTION_UP)
                            && Math.hypot(touchX - request.target.scaleX,
                            touchY - request.target.scaleY) > request.threshold) {
                        request.directionLocked = true;
                    }
                    // While a drag is active or long press is off, events are dropped, except the
                    // primary pointer's own up for this down, which always reaches the detector so
                    // the swipe can end.
                    if (!(action == android.view.MotionEvent.ACTION_UP && index == 0
                            && touchId == request.swipe.pointerId
                            && downTime == request.swipe.startTime)
                            && (DragTracker.isActive() || !longPressEnabled)) {
                        return;
                    }
                    final String before = request.direction();
                    request.swipe.onEvent(index, touchId, downTime, eventTime, action, mode,
                            touchX, touchY, SystemClock.uptimeMillis());
                    final String after = request.direction();
                    // Logs only when the detector's event changed the direction to a non-null
                    // value.
                    if (after != null && !request.direction().equals(before)) {
                        controller.log("direction native=" + (request.nativeDirection != null)
                                + " direction=" + request.direction());
                    }
                    if (!request.swipe.isEnded()) {
                        return;
                    }
                    // The release time is recorded even when the ended swipe produced no
                    // direction; in that case nothing is dispatched.
                    request.releasedAt = SystemClock.elapsedRealtime();
                    final String direction = request.direction();
                    if (direction == null) {
                        return;
                    }
                    request.dispatched = true;
                    controller.log("released direction=" + request.direction());
                    shouldLaunchFallback = true;
                }
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
                // Reflective or runtime failures drop the request so the next down starts fresh.
                controller.setRequest(null);
                return;
            }
        }
        // Runs outside the lock; without a probe task poster the release is only logged.
        if (shouldLaunchFallback) {
            if (controller.probeTaskPoster != null) {
                controller.probeTaskPoster.run();
            } else {
                controller.log("card_click_unhooked");
            }
        }
    }
}
