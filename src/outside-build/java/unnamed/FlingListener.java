/*
 * Turns fling gestures into focus moves on the focus owner of the tracker's ComposeViewHost view,
 * along the axis the tracker is set to. Axis 1 reacts only to flings whose horizontal speed
 * dominates, axis 2 only to flings whose vertical speed dominates, and nothing moves while
 * tracker.disabled is set. Every callback that returns a value returns true, so the gesture
 * detector sees each of those events as consumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingListener implements GestureDetector.OnGestureListener {
    public final GestureTracker tracker;

    public FlingListener(GestureTracker tracker) {
        this.tracker = tracker;
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        GestureTracker tracker = this.tracker;
        ComposeViewHost host = (ComposeViewHost)tracker.host;
        if(!tracker.disabled) {
            int axis = tracker.axis;
            int backward = 2;
            if(axis == 1) {
                if(Math.abs(velocityX) > Math.abs(velocityY)) {
                    // The direction is 1 for a positive velocity and 2 otherwise. For example,
                    // velocityX = -800 and velocityY = 100 on axis 1 pass the dominance test and
                    // send 2. Equal magnitudes move nothing.
                    int direction = velocityX > 0.0f ? 1 : backward;
                    ((s30)host.view.getFocusOwner()).g(direction, false);
                    return true;
                }
            }
            else if(axis == 2 && Math.abs(velocityY) > Math.abs(velocityX)) {
                int direction = velocityY > 0.0f ? 1 : backward;
                ((s30)host.view.getFocusOwner()).g(direction, false);
            }
        }
        return true;
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final void onLongPress(MotionEvent event) {
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return true;
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final void onShowPress(MotionEvent event) {
    }

    @Override  // android.view.GestureDetector$OnGestureListener
    public final boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
}
