package unnamed;

import android.app.ActivityOptions;

/** Lets a PendingIntent the host sends start the module app's activity from the background. */
public final class ActivityOptionsHelper {
    private ActivityOptionsHelper() {
    }

    public static void setBackgroundStartMode(ActivityOptions options, int mode) {
        options.setPendingIntentBackgroundActivityStartMode(mode);
    }
}
