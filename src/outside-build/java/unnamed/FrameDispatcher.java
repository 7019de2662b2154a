/*
 * Runs queued frame callbacks from the owning FrameScheduler, both as a Choreographer frame
 * callback and as a Runnable posted to the owner's handler. doFrame cancels the pending Runnable,
 * swaps the live and spare callback lists under the shared lock, and runs the batch outside the
 * lock. run unregisters the frame callback and clears the scheduled flag when nothing is queued.
 */
package unnamed;

import android.view.Choreographer;

import java.util.ArrayList;

public final class FrameDispatcher implements Choreographer.FrameCallback, Runnable {
    public final FrameScheduler owner;

    public FrameDispatcher(FrameScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        owner.handler.removeCallbacks(this);
        FrameScheduler.prepareFrame(owner);
        ArrayList<Choreographer.FrameCallback> ready = null;
        synchronized (owner.lock) {
            if (!owner.scheduled) {
                return;
            }
            // Swapping in the spare list lets callbacks registered while this batch runs go into
            // the other list instead of the one being iterated.
            owner.scheduled = false;
            ready = owner.callbacks;
            owner.callbacks = owner.spareCallbacks;
            owner.spareCallbacks = ready;
        }
        int index = 0;
        int total = ready.size();
        while (index < total) {
            ready.get(index).doFrame(frameTimeNanos);
            index += 1;
        }
        // Clearing the batch leaves it empty for its next use as the spare list.
        ready.clear();
    }

    @Override
    public void run() {
        FrameScheduler.prepareFrame(owner);
        synchronized (owner.lock) {
            if (owner.callbacks.isEmpty()) {
                owner.choreographer.removeFrameCallback(this);
                owner.scheduled = false;
            }
        }
    }
}
