package unnamed;

import io.github.quadarex.taplusbridge.drag.DragActivity;

/**
 * Kind 1, posted 12 s after a drop onto DragActivity: a drop whose content is still being read by
 * then is cancelled and the activity finishes with a message.
 */
public final class RetryTask implements Runnable {
    public final int generation;
    public final int kind;
    public final DragActivity activity;

    public RetryTask(int generation, int kind, DragActivity activity) {
        this.generation = generation;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.destroyed || activity.generation != generation
                || activity.dropTask == null || activity.dropTask.isDone()) {
            return;
        }
        activity.cancellationSignal.cancel();
        activity.dropTask.cancel(true);
        activity.showErrorAndFinish("读取拖拽内容超时，请重试");
    }
}
