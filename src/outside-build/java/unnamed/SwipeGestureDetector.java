/*
 * Classifies a single-pointer touch as a swipe direction. The constructor validates the starting
 * touch and config into active. Each onEvent call, synchronized with isEnded, checks the event,
 * measures the distance from the start and sets direction to left, right, up, down or null. A
 * rejected config or event turns the detector off for good. Phase 1 marks it ended, after which
 * only a phase 0 event changes it.
 */
package unnamed;

public final class SwipeGestureDetector {
    public final long startTime;
    public final int pointerId;
    public float currentX;
    public final float startX;
    public float currentY;
    public final float startY;
    public final long tapTimeout;
    public final float touchSlop;
    public final float swipeThreshold;
    public String direction;
    public boolean ended;
    public long lastEventTime;
    public boolean active;

    public SwipeGestureDetector(long startTime, int pointerId, float startX, float startY,
                                long tapTimeout, float touchSlop, float swipeThreshold) {
        this.startTime = startTime;
        this.pointerId = pointerId;
        this.startX = startX;
        this.currentX = startX;
        this.startY = startY;
        this.currentY = startY;
        this.tapTimeout = tapTimeout;
        this.touchSlop = touchSlop;
        this.swipeThreshold = swipeThreshold;
        this.lastEventTime = startTime;

        // A detector built from invalid input starts inactive, so every onEvent call returns at
        // once.
        this.active = isActiveInput(startTime, pointerId, startX, startY,
                tapTimeout, touchSlop, swipeThreshold);
    }

    public final synchronized void onEvent(int action,
                                           int eventPointerId,
                                           long downTime,
                                           long eventTime,
                                           int phase,
                                           int pointerCount,
                                           float x,
                                           float y,
                                           long systemTimestamp) {
        if (!active) {
            return;
        }

        // Phase 0 cancels the gesture.
        if (phase == 0) {
            active = false;
            ended = false;
            direction = null;
            return;
        }

        // This check comes after the cancel branch, so a phase 0 event still resets a detector
        // that has already ended.
        if (ended) {
            return;
        }

        if (!isActiveEvent(action, eventPointerId, downTime, eventTime, phase, pointerCount,
                x, y, systemTimestamp, pointerId, startTime, lastEventTime)) {
            active = false;
            ended = false;
            direction = null;
            return;
        }

        // lastEventTime advances only for accepted events, so the next event must not be earlier
        // than this one.
        lastEventTime = eventTime;

        double dx = (double) x - startX;
        double dy = (double) y - startY;
        double distance = Math.hypot(dx, dy);

        // Within the tap timeout no direction is reported, and moving farther than touchSlop
        // deactivates the detector.
        if (eventTime - startTime < tapTimeout) {
            if (distance > touchSlop) {
                active = false;
                ended = false;
                direction = null;
                return;
            }
            direction = null;
        } else if (distance < swipeThreshold) {
            direction = null;
        } else {
            // The larger axis wins, and equal magnitudes count as vertical. For example, dx -120
            // and dy 40 with swipeThreshold 100 give a distance of about 126.5 and "left".
            if (Math.abs(dx) > Math.abs(dy)) {
                direction = dx < 0 ? "left" : "right";
            } else {
                direction = dy < 0 ? "up" : "down";
            }
        }

        // The current position is updated for every accepted event, including those that report no
        // direction.
        currentX = x;
        currentY = y;

        // Phase 1 ends the gesture.
        if (phase == 1) {
            ended = true;
        }
    }

    public final synchronized boolean isEnded() {
        return ended;
    }

    /**
     * Every condition must hold; for example, touchSlop 8 with swipeThreshold 8 fails because the
     * threshold must exceed the slop.
     */
    private static boolean isActiveInput(long startTime, int pointerId, float startX, float startY,
                                         long tapTimeout, float touchSlop, float swipeThreshold) {
        // Reject invalid gesture config and touches that cannot leave a valid absolute coordinate.
        return startTime >= 0
                && pointerId >= 0
                && Float.isFinite(startX)
                && Float.isFinite(startY)
                && startX >= 0f
                && startY >= 0f
                && tapTimeout > 0
                && tapTimeout <= 30_000L
                && Float.isFinite(touchSlop)
                && touchSlop > 0
                && Float.isFinite(swipeThreshold)
                && swipeThreshold > touchSlop;
    }

    /**
     * Beyond the phase check, the event needs action 0 and a systemTimestamp at most 300 units
     * after eventTime. At most 30000 units may pass from startTime to both the event and
     * systemTimestamp, and eventTime may equal lastEventTime.
     */
    private static boolean isActiveEvent(int action, int eventPointerId, long downTime, long eventTime,
                                         int phase, int pointerCount, float x, float y,
                                         long systemTimestamp, int pointerId, long startTime,
                                         long lastEventTime) {
        // Accepts only in-order move (2) or up (1) events of the tracked single pointer within the time limits.
        return action == 0
                && eventPointerId == pointerId
                && downTime == startTime
                && pointerCount == 1
                && Float.isFinite(x)
                && Float.isFinite(y)
                && x >= 0f
                && y >= 0f
                && eventTime >= lastEventTime
                && eventTime >= startTime
                && systemTimestamp >= eventTime
                && systemTimestamp - eventTime <= 300L
                && eventTime - startTime <= 30_000L
                && systemTimestamp - startTime <= 30_000L
                && (phase == 2 || phase == 1);
    }
}
