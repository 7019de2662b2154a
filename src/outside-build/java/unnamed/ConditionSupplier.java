/*
 * BooleanSupplier whose test is chosen by switchId. first and second are cast to whatever each
 * case needs, so objects of the wrong type for the id throw ClassCastException.
 */
package unnamed;

import android.os.SystemClock;

import java.util.function.BooleanSupplier;

public final class ConditionSupplier implements BooleanSupplier {
    public final Object first;
    public final Object second;
    public final int switchId;

    public ConditionSupplier(int i, Object obj, Object obj2) {
        this.switchId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean getAsBoolean() {
        switch (this.switchId) {
            case 0:
                DelayedTaskScheduler delayedTaskScheduler = (DelayedTaskScheduler) this.first;
                KeyedTimeRange keyedTimeRange = (KeyedTimeRange) this.second;
                // True only once elapsed time has reached timeC, the scheduler reports the range
                // as due, and the holder's session is current.
                return SystemClock.elapsedRealtime() >= keyedTimeRange.timeC && delayedTaskScheduler.isDue(keyedTimeRange) && ScopeCaptureBridge.isSessionCurrent((ScopeCaptureBridge) delayedTaskScheduler.holder.value);
            case 1:
                BooleanSupplier booleanSupplier = (BooleanSupplier) this.first;
                BooleanSupplier booleanSupplier2 = (BooleanSupplier) this.second;
                // The && short-circuits, so the second supplier is not called when the first
                // returns false.
                return booleanSupplier.getAsBoolean() && booleanSupplier2.getAsBoolean();
            case 2:
                DragGestureMonitor dragGestureMonitor = (DragGestureMonitor) this.first;
                DragRequest dragRequest = (DragRequest) this.second;
                // The state match is tested before and after the rejection test, reading
                // currentState afresh each time.
                return dragGestureMonitor.matchesState(dragRequest, dragGestureMonitor.currentState()) && !dragGestureMonitor.isRejected(dragRequest) && dragGestureMonitor.matchesState(dragRequest, dragGestureMonitor.currentState());
            default:
                // Any id other than 0 to 2 delegates to acceptSession.
                return ((ScopeCaptureBridge) this.first).acceptSession((GestureSession) this.second);
        }
    }
}
