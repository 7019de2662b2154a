/*
 * Two helpers that set the pending-intent background activity start mode on ActivityOptions, one
 * to mode 4 and one to mode 1.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class c12 {
    public static void allowBackgroundStartIfVisible(ActivityOptions activityOptions) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(4);
    }

    public static void allowBackgroundStart(ActivityOptions activityOptions) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
