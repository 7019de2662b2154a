/*
 * Process-wide drag timing kept in one static ThrottleState, with every write in these methods
 * made while holding its monitor. beginDrag starts a plain drag with -1 in the retry fields;
 * beginPhysicalDrag arms a retry budget and an interval. finishDrag resets the state only after a
 * physical drag whose window allow still accepts.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 拖拽期间的计时与重试状态。
 */
public abstract class DragTracker {
    public static final ThrottleState state = new ThrottleState();

    static {
        state.reset();
    }

    /**
     * 记录拖拽开始时间，并清空重试相关状态。
     */
    public static void beginDrag() {
        long now = SystemClock.elapsedRealtime();
        synchronized (state) {
            // elapsedRealtime counts up from boot, so a negative reading is rejected.
            if (now < 0) throw new IllegalArgumentException("drag_time");
            state.windowStart = now;
            state.lastAttempt = -1L;
            // A plain drag leaves the retry budget (failures) at -1, so finishDrag does nothing
            // for it.
            state.failures = -1;
            state.retryIndex = -1;
            state.cooldownEnd = -1L;
        }
    }

    /**
     * 记录物理拖拽开始，重置重试索引并设置重试次数与间隔。
     */
    public static void beginPhysicalDrag(int retryBudget, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        synchronized (state) {
            if (now < 0 || retryBudget < 0 || intervalMs < 0) throw new IllegalArgumentException("physical_drag");
            state.windowStart = now;
            state.lastAttempt = -1L;
            state.retryIndex = 0;
            state.failures = retryBudget;
            // cooldownEnd receives the interval length itself, not an end time.
            state.cooldownEnd = intervalMs;
        }
    }

    /**
     * 拖拽完成：仅在物理拖拽仍处于活动状态时重置节流状态。
     */
    public static void finishDrag() {
        long now = SystemClock.elapsedRealtime();
        synchronized (state) {
            if (state.failures < 0 || !state.allow(now)) return;
            state.reset();
        }
    }

    /**
     * 当前时刻是否处于拖拽中。
     */
    public static boolean isActive() {
        // Reads the state without taking its lock, unlike the other methods.
        return state.allow(SystemClock.elapsedRealtime());
    }
}
