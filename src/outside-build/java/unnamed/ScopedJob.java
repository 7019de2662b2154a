/*
 * A job that, once attached to a handle, walks its parent chain through each job's atomic state
 * and records whether any ancestor reports itself scoped. It always reports itself as attached.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ScopedJob extends Job {
    public final boolean scoped;

    public ScopedJob(TaskHandle handle) {
        super(true);
        attachTo(handle);

        AtomicReferenceFieldUpdater updater = Job.stateUpdater;
        Object state = updater.get(this);
        // A state that is not a JobParentHandle means the job has no parent, and the walk is
        // skipped.
        JobParentHandle parent = state instanceof JobParentHandle
                ? (JobParentHandle) state
                : null;
        if (parent != null) {
            Job job = parent.getJob();
            while (true) {
                // A scoped ancestor makes this job scoped as well.
                if (job.isScoped()) {
                    this.scoped = true;
                    return;
                }
                Object parentState = updater.get(job);
                parent = parentState instanceof JobParentHandle
                        ? (JobParentHandle) parentState
                        : null;
                // The walk stops at the first job whose state holds no parent handle, and scoped
                // ends up false.
                if (parent == null) break;
                job = parent.getJob();
            }
        }

        this.scoped = false;
    }

    @Override
    public final boolean isScoped() {
        return scoped;
    }

    @Override
    public final boolean isAttached() {
        return true;
    }
}
