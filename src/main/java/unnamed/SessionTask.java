package unnamed;

import android.content.Context;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

/**
 * The background step of a TransitActivity session (kind 24, as DispatchTask2 numbered it): resolves
 * the ticket's target, thaws it with the channel chosen in settings and hands the outcome to the
 * session on the main thread.
 */
public final class SessionTask implements Runnable {
    public final int kind;
    public final TransitSession job;
    public final Context ctx;

    public SessionTask(int kind, TransitSession job, Context ctx) {
        this.kind = kind;
        this.job = job;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        String message;
        boolean delivered = false;
        LaunchPlanner.Plan target = null;
        try {
            LaunchPlanner.PlanningResult result = LaunchPlanner.planWithReason(ctx, job.extras);
            target = result.plan();
            // A missing target fails the job. Ephemeral requests ask for a new
            // recognition, and others fall back to opening the usual way.
            if (target == null) {
                throw new IllegalStateException(job.extras.getBoolean("ephemeral")
                        ? "当前规则已失效，请重新识别"
                        : "当前规则已失效，使用原始方式打开");
            }
            ThawEngine.Result unlock = ThawEngine.thaw(ctx, target.targetPackage(), new PreferenceStore(ctx).getMode());
            boolean success = unlock.success;
            message = unlock.message;
            // delivered is true only when the unlock succeeded; any exception leaves it
            // false with a "流转失败：" message.
            delivered = success;
        } catch (Exception error) {
            message = "流转失败：" + error.getMessage();
        }

        LaunchPlanner.Plan resolved = target;
        String outcome = message;
        boolean thawed = delivered;
        boolean posted = job.handler.post(() -> job.deliver(resolved, outcome, thawed));
        // If the handler no longer accepts posts, the job's fallback runs instead of the
        // result delivery.
        if (!posted) job.fallback();
        // The executor is shut down after one job, so each job runs on its own executor.
        job.executor.shutdown();
    }
}
