/*
 * A Runnable that performs one of several actions on a DelayedTaskScheduler, chosen by the int
 * given at construction.
 */
package unnamed;

public final class DelayedAction implements Runnable {
    public final int action;
    public final DelayedTaskScheduler owner;

    public DelayedAction(DelayedTaskScheduler calendarView, int i) {
        this.action = i;
        this.owner = calendarView;
    }

    @Override
    public final void run() {
        // 1 runs pending work, and so does any value outside 0–2. 2 refreshes with no check. 0
        // does nothing when range is null.
        int i = this.action;
        DelayedTaskScheduler calendarView = this.owner;
        switch (i) {
            case 0:
                KeyedTimeRange range = calendarView.range;
                // Refresh only when the tracked range is stale
                if (range != null && range.timeD != calendarView.delegate.version.get()) {
                    calendarView.refresh();
                }
                return;
            case 1:
                calendarView.runPending();
                return;
            case 2:
                calendarView.refresh();
                return;
            default:
                calendarView.runPending();
                return;
        }
    }
}
