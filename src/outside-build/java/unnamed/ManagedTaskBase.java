/*
 * Base for tasks linked to a scheduler through a Binding handle, with hooks for activate, attach,
 * enter, deactivate and detach. cancel works only after the owner agrees to detach the task. If
 * the task was the scheduler's current one, cancel finishes its pending step: pending state -1
 * runs onActivate, 1 runs onEnter, and both set the state to INACTIVE. The current slot is then
 * cleared. The task is then removed from the attached and pending collections, its handle is
 * dropped and the scheduler is flushed.
 */
package unnamed;

import java.util.List;

public abstract class ManagedTaskBase {
    public Binding handle;
    public List inputs;
    public TaskSource source;
    public TaskState state;
    public List outputs;
    public boolean paused;
    public boolean cancelled;

    public ManagedTaskBase (TaskSource id, boolean startPaused) {
        // A null source throws here before any field is set.
        id.getClass();
        this.source = id;
        // Inputs and outputs start out sharing one empty list.
        this.inputs = this.outputs = EmptyList.INSTANCE;
        this.state = ScheduleState.INACTIVE;
        this.paused = startPaused;
        this.cancelled = false;
    }

    public abstract void onActivate();

    public abstract void onAttach(TaskContext taskContext);

    public void onEnter() {
    }

    public abstract void onDeactivate();

    public abstract void onDetach(TaskContext taskContext);

    public final void cancel() {
        TaskScheduler scheduler;
        Binding handle = this.handle;
        if (handle != null) {
            TaskOwner owner = (TaskOwner)handle.owner;
            if (owner.tryDetach(this)) {
                scheduler = (TaskScheduler)handle.scheduler;
                scheduler.getClass();
                boolean current = equals(scheduler.current);
                if (current) {
                    switch (scheduler.pendingState) {
                        case -1: {
                            this.state = ScheduleState.INACTIVE;
                            this.onActivate();
                            break;
                        }
                        case 1: {
                            this.state = ScheduleState.INACTIVE;
                            this.onEnter();
                            break;
                        }
                    }
                    scheduler.current = null;
                    scheduler.pendingState = 0;
                    scheduler.pendingHandle = null;
                }
                scheduler.attached.remove(this);
                scheduler.pending.remove(this);

                this.handle = null;
                scheduler.flush();
            }
        }
    }

    public final void setPaused(boolean paused) {
        // Setting the same value again returns early, so the scheduler is flushed only on a real
        // change and only when a handle with a scheduler exists.
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        Binding b = this.handle;
        TaskScheduler scheduler;
        if (b == null || (scheduler = (TaskScheduler)b.scheduler) == null) {
            return;
        }
        scheduler.flush();
    }
}
